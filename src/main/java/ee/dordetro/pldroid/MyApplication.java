/*
 * Starts crash reporting for the whole app: reports are built as JSON with recent logcat lines and
 * sent over HTTP.
 */
package ee.dordetro.pldroid;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.data.StringFormat;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so reporting covers failures in the earliest
        // startup code. The logcat arguments keep the last 500 lines with timestamps.
        super.attachBaseContext(base);
        ACRA.init(this, new CoreConfigurationBuilder()
                .withBuildConfigClass(org.acra.BuildConfig.class)
                .withReportFormat(StringFormat.JSON)
                .withLogcatArguments("-t", "500", "-v", "time")
                .withPluginConfigurations(
                        new HttpSenderConfigurationBuilder()
                                .withUri("https://crash-reporting.example/report")
                                .build())
        );
    }
}
