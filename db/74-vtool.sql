-- Deployment and VPN graph tools (sgms.vtool): the tunnel status filter of the VPN graph reads
-- MON_TUNNEL_STATUS (fw_serial, sa_name, SA_STATUS); it is the units' reported tunnel status
-- that SA_STATUS holds, under the names that query uses.
CREATE VIEW MON_TUNNEL_STATUS AS
  SELECT FW_SERIAL AS fw_serial, SA_NAME AS sa_name, STATUS AS SA_STATUS FROM SA_STATUS;
