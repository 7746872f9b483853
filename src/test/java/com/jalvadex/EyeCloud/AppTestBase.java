/*
 * Base for app-level Robolectric tests. Before each test it takes the application, starts a server
 * through AppHost and pairs cameras with it. After each test it stops that server and destroys
 * ARouter, so routing state does not carry into the next test. Subclasses sign in, start
 * MainActivity and read its RecyclerView through static helpers that wait with idleUntil and do
 * not assume the work has already finished.
 */
package com.jalvadex.EyeCloud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalvadex.stubs.ApiServer;
import com.jalvadex.stubs.AppHost;
import com.jalvadex.stubs.SignInStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Each test runs the app (the manifest's application) against a fresh API replacement, with the
 * seeded cameras paired with the device SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ApiServer server;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        server = AppHost.startServer();
        AppHost.pairCameras(server);
    }

    @After
    public void stopHost() {
        server.stop();
        ARouter.getInstance().destroy();
    }

    protected void signIn(String token) {
        SignInStandIn.signIn(app, token);
    }

    protected static void idleUntil(BooleanSupplier condition) {
        // Fails with "timed out" when AppHost.idleUntil returns false within 15000 ms.
        assertTrue("timed out", AppHost.idleUntil(condition, 15000));
    }

    /** MainActivity as the launcher starts it, once its list has rows. */
    protected MainActivity startMain() {
        // The package's launch intent makes the activity start as it would from the launcher, and
        // setup() takes it through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idleUntil(() -> rows(activity) > 0);
        return activity;
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rcy_content);
    }

    protected static int rows(Activity activity) {
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        // Returns zero until an adapter is attached, so the wait in startMain keeps polling
        // instead of throwing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row of the list at that position, scrolled into view. */
    protected static View row(Activity activity, int position) {
        list(activity).scrollToPosition(position);
        // A zero-wait idle lets the scroll lay out the row. Without it,
        // findViewHolderForAdapterPosition can return null and the itemView access throws.
        AppHost.idleUntil(() -> true, 0);
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
