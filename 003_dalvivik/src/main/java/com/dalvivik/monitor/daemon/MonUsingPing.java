/*
 * Checks a device by running the system ping command as a child process and turning its text
 * output into a one-element status code array. The constructor chooses command flags from the
 * operating system type and a keyword set from PingResponse by pairing the JVM's user.language
 * with an OS suffix. monitor() builds the command line, ping() runs it while StreamHandler threads
 * drain the output, and parseReply() searches the lower-cased text for those keywords to pick the
 * code.
 */
package com.dalvivik.monitor.daemon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 
 * Class MonUsingPing uses ping to check the status of the device.
 */
public class MonUsingPing extends MonUsingAbs {

  /**
   * Marker appended after each kept output line; parseReply lower-cases the whole buffer, so it
   * searches for CRLF.toLowerCase() to find line ends.
   */
  public final static String CRLF = "-CRLF-";

  /**
   * Constant names follow LANG_OS so init can resolve one with Enum.valueOf; each holds the reply
   * prefix, failure text, unreachable text and the token that precedes the round-trip time. An
   * empty unreachable string makes parseReply skip that test.
   */
  public enum PingResponse {

    EN_WIN("reply from", "request timed", "host unreachable", "time="), EN_LIN("bytes from", "", "", "time="), EN_SOL("bytes from", "", "", "time="), EN_APP("bytes from", "", "", "time="),
    DE_WIN("antwort", "", "", "zeit="), DE_LIN("antwort", "", "", "zeit="), DE_SOL("antwort", "", "", "zeit="), DE_APP("antwort", "", "", "zeit="),
    NL_WIN("antwoord", "", "", "tijd="), NL_LIN("antwoord", "", "", "tijd="), NL_SOL("antwoord", "", "", "tijd="), NL_APP("antwoord", "", "", "tijd="),
    ES_WIN("respuesta desde", "", "", "tiempo="), ES_LIN("respuesta desde", "", "", "tiempo="), ES_SOL("respuesta desde", "", "", "tiempo="), ES_APP("respuesta desde", "", "", "tiempo="),
    FR_WIN("ponse de", "", "", "temps="), FR_LIN("ponse de", "", "", "temps="), FR_SOL("ponse de", "", "", "temps="), FR_APP("ponse de", "", "", "temps="),
    IT_WIN("risposta da", "", "", "durata="), IT_LIN("risposta da", "", "", "durata="), IT_SOL("risposta da", "", "", "durata="), IT_APP("risposta da", "", "", "durata=");

    private final String success, failure;
    private final String unreachable, time;

    PingResponse(String success, String failure, String unreachable, String time) {
      this.success = success;
      this.failure = failure;
      this.unreachable = unreachable;
      this.time = time;
    }

    public String success_string() {
      return success;
    }

    public String failure_string() {
      return failure;
    }

    public String unreachable_string() {
      return unreachable;
    }

    public String time_string() {
      return time;
    }
  }
    /**
     * Echo request count, read only by init when it builds the prefix or suffix, so changing it
     * after construction has no effect.
     */
    private int         m_nPingCount = 2;
    private String      m_strCommandPrefix = "";
    private String      m_strCommandSuffix = "";
  /* messages in the message received from PING */
    private String m_strSuccessMessage = "";
    private String m_strFailedMessage = "";
    private String m_strUnreachableMessage = "";
    private String m_strTimeMessage = "";

  public MonUsingPing() {
    init();
  }
  
  private void init() {
    // based on the OS object is running on.
        if (getOperatingSystem() == 1) {
            m_strCommandPrefix = "ping -l 64 -w 1000 -n " + m_nPingCount + " ";
        } else if (getOperatingSystem() == 3) {
            m_strCommandPrefix = "ping -s 56 -w 2 -c " + m_nPingCount + " ";
        } else if (getOperatingSystem() == 2) {
            // For type 2 the host sits between the flag and the trailing arguments, giving for
            // example "ping -s host 56 2".
            m_strCommandPrefix = "ping -s ";
            m_strCommandSuffix = " 56 " + m_nPingCount;
        } else if (getOperatingSystem() == 5) {
            m_strCommandPrefix = "ping -s 56 -c " + m_nPingCount + " ";
        }

    String OS;
    if (getOperatingSystem() == 1) {
      OS = "WIN";
    } else if (getOperatingSystem() == 3) {
      OS = "LIN";
    } else if (getOperatingSystem() == 2) {
      OS = "SOL";
    } else if (getOperatingSystem() == 5) {
      OS = "APP";
    } else OS = "";

    // For example language "de" on type 3 gives "DE_LIN"; a language without a matching constant
    // makes valueOf throw, which is caught, leaving pr null and every keyword empty.
    String lang = System.getProperty("user.language").toString().toUpperCase();
    PingResponse pr = null;

    if (OS.length() > 0 && lang.length() > 0) {
      try {
        pr = Enum.valueOf(PingResponse.class, lang + "_" + OS);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (pr != null) {
      m_strSuccessMessage = pr.success_string();
      m_strFailedMessage = pr.failure_string();
      m_strUnreachableMessage = pr.unreachable_string();
      m_strTimeMessage = pr.time_string();
    }

  }
  
  /**
   * return the ErrorCode.
   * @param objDevice MonDevice object
   * @return 1st element the ErrorCode.
   */
    public String[] monitor(MonDevice objDevice) {
        String[] sResult = null;
        String sResultBuffer = null;  // often this will be an empty buffer
        try {
            String sHost = objDevice.getColumnValue(MonDevice.HOST);
            if (sHost != null) {
                sHost = sHost.trim();
            }
            // An empty prefix keeps sResultBuffer null, so null is returned instead of a code.
            if (m_strCommandPrefix.length() > 0) {
                if (isPingTarget(sHost)) {
                    sResultBuffer = ping(m_strCommandPrefix + sHost + m_strCommandSuffix).toString();
                } else {
                    // A rejected host is still classified, from an empty buffer, without running
                    // any command.
                    sResultBuffer = "";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while starting the command is treated as empty output.
            sResultBuffer = "";
        }

        if (sResultBuffer != null) {
            sResult = parseReply(sResultBuffer, objDevice.getIdealResponseTime());
        }
        return sResult;
    }

    /**
     * Determines whether the host can be passed to ping as a single
     * host argument (no embedded whitespace and not an option).
     */
    private static boolean isPingTarget(String sHost) {
        // A leading '-' would be read by ping as an option, and Runtime.exec(String) splits on
        // whitespace, so either would change the arguments ping receives.
        if (sHost == null || sHost.length() == 0 || sHost.charAt(0) == '-') {
            return false;
        }
        for (int i = 0; i < sHost.length(); i++) {
            if (Character.isWhitespace(sHost.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private StringBuffer ping(String sCommand) throws IOException {
        StringBuffer sbfResult = new StringBuffer("");
        StringBuffer sbWhineResult = new StringBuffer("");
        Process p = Runtime.getRuntime().exec(sCommand);
        if (p != null) {
            try {
                // Both streams are drained on their own threads so the child cannot block on a
                // full pipe before waitFor returns; only the standard output text is kept.
                StreamHandler shOutput = new StreamHandler(p.getInputStream(), "IN");
                StreamHandler shError  = new StreamHandler(p.getErrorStream(), "ERROR");
                shOutput.start();
                shError.start();
                p.waitFor();
                // wait until the whole output has been read
                shOutput.join();
                sbfResult = new StringBuffer(shOutput.getData());
            } catch (InterruptedException ex) {
            } finally {
                // Runs even after an interrupt, in which case sbfResult stays empty.
                p.getOutputStream().flush();
                p.getOutputStream().close();
                p.destroy();
            }
        }

        sbWhineResult = null;
        return sbfResult;
    }

    private class StreamHandler extends Thread {

        InputStream stream = null;
        StringBuffer data = new StringBuffer("");
        String tName = "Unknown";

        StreamHandler(InputStream stream_, String name) {
            this.stream = stream_;
            tName = name;
        }

        public void run() {
            data.setLength(0);
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(stream));
                String temp = "";
                while ((temp = br.readLine()) != null) {
                    // Lines are trimmed and blank ones dropped, e.g. "Reply from x: time=5ms
                    // TTL=64" becomes "reply from x: time=5ms ttl=64-crlf-" after lower-casing.
                    if (temp.trim().length() > 0) {
                        data.append(temp.trim() + CRLF);
                    }
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                    stream = null;
                } catch (Exception ex) {
                }
            }
        }

        public String getData() {
            return data.toString();
        }
    }

    private String[] parseReply(String sResultBuffer, long lIdealResponseTime) {
        String[] sResult = {"-1"};
        double dResponseTime = -1;
        sResultBuffer = sResultBuffer.toLowerCase();
        int index = -1;
        int index2 = -1;

        if (m_strSuccessMessage.length() > 0 && (index = sResultBuffer.lastIndexOf(m_strSuccessMessage)) != -1
                && (m_strUnreachableMessage.length() == 0 || sResultBuffer.indexOf(m_strUnreachableMessage, index) == -1)) {
            sResult[0] = "0"; // success
      //
      // Look for time now, but only if device is UP
      //
      index2 = sResultBuffer.indexOf(m_strTimeMessage, index);
            if (index2 != -1) {
                int iStart = index2 + m_strTimeMessage.length();
                // The token runs to the next space, e.g. "time=12.5ms ttl=64" gives "12.5ms"; the
                // loop drops trailing characters until Double parses, so "12.5m" fails and "12.5"
                // yields 12.5. If nothing parses, dTempResp keeps 0.1.
                String sTemp = sResultBuffer.substring(iStart,  sResultBuffer.indexOf(" ", iStart));
                String sStatus = "";
                double dTempResp = 0.1;
                boolean bFirst = true;
                for (int x = 0; x < sTemp.length() && bFirst == true; x++) {
                    String sTempSub = sTemp.substring(0, sTemp.length() - x);
                    try {
                        dTempResp = new Double(sTempSub).doubleValue();
                        bFirst = false;
                    } catch (NumberFormatException ex) {
                        // keep looping
                    }
                }

                int iEOL;
                sTemp = "";
                iEOL = sResultBuffer.indexOf(CRLF.toLowerCase(), iStart);
                if (iEOL != -1) {
                    sTemp = sResultBuffer.substring(iStart, iEOL);
                }
                // The rest of the line up to the marker is checked for "usec" so microsecond
                // readings are divided down to milliseconds before the comparison.
                if (sTemp.length() > 0 && sTemp.indexOf("usec") != -1) {
                    dTempResp = dTempResp / 1000;
                }

                // Comparisons are strict: with an ideal time of 100, a response of 250 gives "3",
                // 160 gives "2" and 150 stays "0".
                if (dTempResp > (lIdealResponseTime * 2.0)) {
                    sResult[0] = "3"; // device very slow
                } else if (dTempResp > (lIdealResponseTime * 1.5)) {
                    sResult[0] = "2"; // device is slow.
                }
            }
        } else {
            // Reached when there is no success keyword or an unreachable text follows it; a match
            // on the failure or unreachable text gives "1", otherwise "4".
            if ((index = sResultBuffer.lastIndexOf(m_strFailedMessage)) != -1
                    || (m_strUnreachableMessage.length() > 0 && sResultBuffer.indexOf(m_strUnreachableMessage) != -1)) {
                // down
                sResult[0] = "1"; // device is down
            } else {
        // no reply or something else.
                sResult[0] = "4"; // no reply
            }
        }

        sResultBuffer = null;
        return sResult;
    }

}
