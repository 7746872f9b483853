/*
 * Starts the app in the Robolectric host, standing in for a phone: the API replacement is started,
 * the demo user signed in through the sign-in stand-in, and MainActivity launched from the
 * launcher intent as Android launches it. Prints what the alerts screen then shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.jalvadex.stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvadex.EyeCloud.R;
import com.jalvadex.common.dialog.CPProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = AppHost.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            AppHost.pairCameras(server);
            SignInStandIn.signIn(context, AppHost.DEMO_TOKEN);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(main, launch).setup().get();
            RecyclerView list = activity.findViewById(R.id.rcy_content);
            AppHost.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof CPProgressDialog)
                    || !ShadowDialog.getLatestDialog().isShowing(), 15000);
            System.out.println(screen(activity, list));
        } finally {
            server.stop();
        }
    }

    private static String screen(Activity activity, RecyclerView list) {
        StringBuilder out = new StringBuilder("=== EyeCloud: alerts screen ===\n");
        out.append("Month:  ").append(text(activity, R.id.tv_month)).append(" (").append(text(activity, R.id.tv_week_now)).append(")\n");
        out.append("Camera: ").append(text(activity, R.id.tv_select_device)).append('\n');
        if (activity.findViewById(R.id.empty).isShown()) out.append("No alerts on this day\n");
        if (activity.findViewById(R.id.ll_click_add_device).isShown()) out.append("No cameras: add a device\n");
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            AppHost.idleUntil(() -> true, 0);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            out.append(String.format("%2d. %-12s %-9s %s%n", i + 1, text(row, R.id.tv_time),
                    text(row, R.id.tv_title), text(row, R.id.tv_content)));
        }
        return out.append(count).append(" alerts shown").toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
