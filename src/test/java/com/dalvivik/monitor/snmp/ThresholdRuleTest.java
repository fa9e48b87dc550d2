/*
 * Checks how a real-time monitor value is graded against a threshold with three elements and two
 * severities. severityOf builds the severities and the threshold, applies processThreshold to one
 * value and returns the chosen severity name and operator joined by a bar, which is just the bar
 * when no element matched.
 */
package com.dalvivik.monitor.snmp;

import static org.junit.Assert.assertEquals;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;

import java.util.Vector;

import org.junit.Test;

public class ThresholdRuleTest {

    private static String severityOf(String dataType, String value) {
        Vector<SeverityInfoData> severities = new Vector<SeverityInfoData>();
        for (String[] s : new String[][] {{"SEV1", "Warning"}, {"SEV2", "Critical"}}) {
            SeverityInfoData sev = SeverityInfoData.createDefault();
            sev.setColumnValue(0, s[0]);
            sev.setColumnValue(2, s[1]);
            severities.addElement(sev);
        }
        ThresholdInfoData threshold = ThresholdInfoData.createDefault();
        threshold.setColumnValue(0, "TLD1");
        for (String[] e : new String[][] {{">", "80", "SEV1", "0"}, {"contains", "down", "SEV2", "0"}, {"<", "100", "SEV2", "1"}}) {
            ThresholdElementInfoData element = new ThresholdElementInfoData();
            // Each element row holds the threshold ID, the operator, the compare value, an empty
            // field, the severity ID, the flag from the table above and the remaining fixed
            // fields.
            element.setColumnValues(new String[] {"TLD1", e[0], e[1], "", e[2], e[3], "0", "DMN1"});
            threshold.addElement(element);
        }
        MonSNMPRealTimeMonitorEleValData data = new MonSNMPRealTimeMonitorEleValData();
        data.setColumnValue(MonSNMPRealTimeMonitorEleValData.DATATYPE, dataType);
        data.setColumnValue(MonSNMPRealTimeMonitorEleValData.VALUE, value);
        data.processThreshold(threshold, severities);
        return data.getColumnValue(MonSNMPRealTimeMonitorEleValData.SEVERITY_NAME) + "|"
            + data.getColumnValue(MonSNMPRealTimeMonitorEleValData.THRESHOLD_OPERATOR);
    }

    @Test
    public void thresholdRulesDecideBothWays() {
        // The values are semicolon pairs and the second part decides: 10;90 matches >80 because 90
        // > 80 and gets Warning, while 90;50 matches nothing, although 90 alone would pass >80 and
        // 50 is below 100.
        assertEquals("Warning|>", severityOf("0", "10;90"));
        assertEquals("|", severityOf("0", "90;50"));
        // Data type 1 is graded by the text elements: link down contains down and gets Critical,
        // while link up matches nothing.
        assertEquals("Critical|contains", severityOf("1", "link down"));
        assertEquals("|", severityOf("1", "link up"));
    }
}
