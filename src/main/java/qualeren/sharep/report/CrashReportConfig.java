package qualeren.sharep.report;

import org.acra.ACRAConfiguration;

/**
 * The sdk's crash report settings: ACRA's defaults.
 */
public class CrashReportConfig extends ACRAConfiguration {
}
