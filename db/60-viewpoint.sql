-- Reports summarizer: what the syslog pipeline reads and writes.

-- Report dates, units and unit reports of the firewall summaries (ViewpointManager IDs).
CREATE TABLE VP_REPORT_DATES (
  id          BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  report_date DATE NOT NULL UNIQUE
);

CREATE TABLE VP_FIREWALLS (
  id     BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  serial VARCHAR(64) NOT NULL UNIQUE
);

CREATE TABLE VP_FIREWALL_REPORTS (
  id             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  firewall_id    BIGINT NOT NULL,
  report_date_id BIGINT NOT NULL,
  report_type    INT NOT NULL,
  UNIQUE KEY VP_FIREWALL_REPORTS_KEY (firewall_id, report_date_id, report_type)
);

-- Per unit report per hour, and per unit and date per total type (9: up minutes).
CREATE TABLE VP_HOURLY_SUMMARY (
  firewall_report_id BIGINT NOT NULL,
  event_hour         INT NOT NULL,
  events             BIGINT NULL,
  bytes              BIGINT NULL,
  up_time            INT NULL,
  src_interface      VARCHAR(64) NULL,
  dst_interface      VARCHAR(64) NULL,
  KEY VP_HOURLY_SUMMARY_KEY (firewall_report_id, event_hour)
);

CREATE TABLE VP_FIREWALL_TOTALS (
  firewall_id    BIGINT NOT NULL,
  report_date_id BIGINT NOT NULL,
  total_types_id INT NOT NULL,
  events         BIGINT NULL,
  bytes          BIGINT NULL,
  up_time        INT NULL,
  KEY VP_FIREWALL_TOTALS_KEY (firewall_id, report_date_id, total_types_id)
);

-- Reports turned off per unit (enabled '0'); the report "gen2logview" is the raw syslog upload.
CREATE TABLE VP_UNIT_REPORTS (
  serial  VARCHAR(64) NOT NULL,
  report  VARCHAR(64) NOT NULL,
  enabled CHAR(1) NOT NULL DEFAULT '1',
  PRIMARY KEY (serial, report)
);

-- Content filter category names by number.
CREATE TABLE VP_CFS_CATEGORIES (
  code VARCHAR(16) NOT NULL PRIMARY KEY,
  name VARCHAR(255) NOT NULL
);

-- What each handler thread of a summarizer is doing, and the performance records.
CREATE TABLE VP_THREAD_STATUS (
  summarizer   VARCHAR(64) NOT NULL,
  thread_index VARCHAR(16) NOT NULL,
  state        VARCHAR(64) NULL,
  file_name    VARCHAR(1024) NULL,
  serial       VARCHAR(64) NULL,
  updated      TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE VP_PERFORMANCE_METRICS (
  summarizer        VARCHAR(64) NULL,
  running_ms        BIGINT NULL,
  queued_events     BIGINT NULL,
  summarized_files  BIGINT NULL,
  summarized_events BIGINT NULL,
  recorded          TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE VP_MODULE_PERFORMANCE (
  module          VARCHAR(64) NULL,
  report          VARCHAR(128) NULL,
  build           VARCHAR(32) NULL,
  threads         VARCHAR(16) NULL,
  syslogs_per_min VARCHAR(32) NULL,
  passes          VARCHAR(16) NULL,
  elapsed_ms      VARCHAR(32) NULL,
  serial          VARCHAR(64) NULL,
  recorded        TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- SSL-VPN lookups (UtilDAO).
CREATE TABLE sslvpn_src_hosts (id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE);
CREATE TABLE sslvpn_dst_hosts (id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE, uri VARCHAR(1024) NULL);
CREATE TABLE sslvpn_users (id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE, agent VARCHAR(1024) NULL);
CREATE TABLE sslvpn_messages (id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, name VARCHAR(1024) NOT NULL, KEY sslvpn_messages_name (name(255)));
CREATE TABLE sslvpn_resources (id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE);

-- SSL-VPN summaries; every row has its report date, unit serial and syslog file.
CREATE TABLE sslvpn_login_summary (report_date DATE, src_host_id BIGINT, user_id BIGINT, msg_id BIGINT, event_time VARCHAR(16),
  serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_logout_summary (report_date DATE, src_host_id BIGINT, user_id BIGINT, msg_id BIGINT, event_time VARCHAR(16),
  duration BIGINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_status_summary (report_date DATE, event_hour TINYINT, up_time SMALLINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_status_overtime (report_date DATE, active_hours SMALLINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_bandwidth_summary (report_date DATE, event_hour TINYINT, events BIGINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_bandwidth_overtime (report_date DATE, events BIGINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_bandwidth_by_resource (report_date DATE, resource_id INT, user_id BIGINT, src_host_id BIGINT, dst_host_id BIGINT,
  events BIGINT, event_time VARCHAR(16), serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_bandwidth_by_time LIKE sslvpn_bandwidth_by_resource;
CREATE TABLE sslvpn_waf_summary (report_date DATE, event_hour TINYINT, events BIGINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_waf_overtime (report_date DATE, events BIGINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_waf_threats (report_date DATE, sig_id INT, user_id BIGINT, src_host_id BIGINT, dst_host_id BIGINT, event_hour TINYINT,
  detections BIGINT, preventions BIGINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_offconn_summary (report_date DATE, event_hour TINYINT, events BIGINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_offconn_overtime (report_date DATE, events BIGINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_offconn_applications (report_date DATE, msg_id BIGINT, user_id BIGINT, src_host_id BIGINT, dst_host_id BIGINT,
  event_hour TINYINT, events BIGINT, serial VARCHAR(64), file_name VARCHAR(1024));
CREATE TABLE sslvpn_offconn_rates (report_date DATE, event_hour TINYINT, serial VARCHAR(64), peak_connections FLOAT, peak_throughput FLOAT,
  avg_connections FLOAT, avg_throughput FLOAT);

