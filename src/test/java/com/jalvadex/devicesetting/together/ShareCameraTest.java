/*
 * Tests camera sharing end to end: the friend's QR code on MyCordActivity, scanning it from
 * Together_look through ScanActivity, the member list, unbinding, and the large QR view. Tests
 * switch between the owner and friend accounts with signIn and check results in three places: the
 * screen, the test server's member list for SN0001, and the users stored on the device through
 * PTCApplication.deviceApi. Activities go through start so the After method can destroy them.
 * Scans hand a bitmap straight to the scanner view, and QR codes are made and read with ZXing.
 */
package com.jalvadex.devicesetting.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvadex.EyeCloud.AppTestBase;
import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.content.LoginTelInfo;
import com.jalvadex.common.content.RunningContext;
import com.jalvadex.common.netapi.AccountApi;
import com.jalvadex.common.netapi.MainPageApi;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.network.bean.DeviceItem;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.common.utils.GsonUtil;
import com.jalvadex.common.utils.ZxingUtils;
import com.jalvadex.devicesetting.R;
import com.jalvadex.devicesetting.together.qrcode.LargeQrCodeActivity;
import com.jalvadex.devicesetting.together.qrcode.ScanActivity;
import com.jalvadex.ec.device.DeviceUserInfo;
import com.jalvadex.ec.device.ECDeviceApi;
import com.jalvadex.stubs.AppHost;
import com.jalvadex.user.mycord.MyCordActivity;
import com.mylhyl.zxing.scanner.ScannerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Config(shadows = ShareCameraTest.Cam.class)
public class ShareCameraTest extends AppTestBase {
    /**
     * SN is the shared camera, FP the fingerprint carried in member QR codes and stored on the
     * device, and FAIL the failure toast text.
     */
    static final String SN = "SN0001", FP = "1a2b3c4d5e6f70819293a4b5c6d7e8f9", FAIL = "Operation failed";
    /**
     * Controllers of the activities started through start, destroyed after each test.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    /** Camera.open() as on a phone: null when there is no back camera. */
    @Implements(Camera.class)
    public static class Cam extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Without registered camera info this returns null, which sends the QR button down its
            // no-camera path; tests add camera info before scanning.
            return Camera.getNumberOfCameras() == 0 ? null : open(0);
        }
    }

    @After
    public void close() {
        // Each controller is destroyed in the order its activity was started.
        for (ActivityController<?> c : open) c.destroy();
    }

    @Test
    public void friendsQrScannedByOwnerMakesMember() {
        // The friend's screen must load its QR code first; that bitmap is later fed to the owner's
        // scanner.
        signIn(AppHost.FRIEND_TOKEN);
        MyCordActivity my = start(MyCordActivity.class, null);
        idleUntil(() -> bitmap(qrView(my)) != null);
        signIn(AppHost.DEMO_TOKEN);
        Together_look a = look();
        assertEquals("0 members", count(a));
        // Registering a back camera makes Camera.open return a camera, so the QR button opens the
        // scanner instead of asking for camera access.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScanActivity s = scan(a);
        feed(s, bitmap(qrView(my)));
        // The scanner finishes as soon as it decodes the frame, before the add request completes.
        assertTrue(s.isFinishing());
        idleUntil(() -> members(a).getChildCount() == 1);
        assertEquals(Collections.singletonList("u2002"), server.members(SN));
        // The device user gets the fingerprint from the QR code, the friend's alias as its name,
        // and permission value 13.
        DeviceUserInfo u = PTCApplication.deviceApi.getUsers(SN).get(0);
        assertEquals(FP + " u2002 13", u.fingerprintHex + " " + u.name + " " + u.permissions);
        assertEquals("Sam Friend", text(members(a).getChildAt(0), R.id.tv_nickname));
        assertEquals("1 members", count(a));
        // The success toast reads just members.
        assertEquals("members", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrButtonNeedsCameraAndScannerTakesOnlyMemberText() {
        signIn(AppHost.DEMO_TOKEN);
        Together_look a = look();
        // Without camera info the button only shows a toast and starts nothing.
        a.findViewById(R.id.two_cord_linearlayout).performClick();
        assertEquals("Please allow camera access", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // A link, a contact card and JSON with only a token each close the scanner with the
        // failure toast and add no member.
        for (String code : new String[]{"http://example.com/u2002", "MECARD:N:Sam;;", "{\"token\":\"t\"}"}) {
            // Resetting the toasts lets each case see only the toast of its own scan.
            ShadowToast.reset();
            ScanActivity s = scan(a);
            feed(s, ZxingUtils.createBitmap(app, code));
            assertTrue(code, s.isFinishing());
            assertEquals(code, FAIL, ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.members(SN).isEmpty());
    }

    @Test
    public void unknownTokenFailsThenUserAlreadyOnDeviceJoins() {
        // invite returns a real token for the friend and leaves the owner signed in.
        String token = invite();
        Together_look a = look();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // A well-formed member code with an unknown token fails on the server and adds nothing.
        feed(scan(a), ZxingUtils.createBitmap(app, member("bogus")));
        idleUntil(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.members(SN).isEmpty());
        // The device already holds one user before any join.
        assertEquals(1, PTCApplication.deviceApi.getUsers(SN).size());
        // With the real token the friend joins on the server while the device keeps one user, so a
        // user already on the device is not added twice.
        feed(scan(a), ZxingUtils.createBitmap(app, member(token)));
        idleUntil(() -> members(a).getChildCount() == 1);
        assertEquals(Collections.singletonList("u2002"), server.members(SN));
        assertEquals(1, PTCApplication.deviceApi.getUsers(SN).size());
    }

    @Test
    public void listsMembersWithCount() {
        Together_look a = shared();
        assertEquals("1 members", count(a));
        assertEquals("Sam Friend", text(members(a).getChildAt(0), R.id.tv_nickname));
    }

    @Test
    public void unbindAsksThenRemovesFromApiAndDevice() {
        Together_look a = shared();
        // Answering no closes the notice and changes nothing anywhere.
        unbind(a, R.id.tv_no);
        assertEquals(1, members(a).getChildCount());
        assertEquals(1, server.members(SN).size());
        assertEquals(1, PTCApplication.deviceApi.getUsers(SN).size());
        // Answering yes removes the member from the list, the server and the device.
        unbind(a, R.id.tv_yes);
        idleUntil(() -> members(a).getChildCount() == 0);
        assertEquals("0 members", count(a));
        assertTrue(server.members(SN).isEmpty());
        assertTrue(PTCApplication.deviceApi.getUsers(SN).isEmpty());
    }

    @Test
    public void refusedRemoveAndFailedAddCloseDialogWithMessage() {
        Together_look a = shared();
        signIn(AppHost.FRIEND_TOKEN); // the friend leaves first
        // The friend leaves through the API directly, so the owner's list still shows a member the
        // server no longer has.
        RetrofitUtils.getInstance().create(MainPageApi.class).deletedFamily("u2002", SN).toBlocking().first();
        signIn(AppHost.DEMO_TOKEN);
        // The owner's removal is then refused: the failure toast shows and the progress dialog is
        // closed.
        unbind(a, R.id.tv_yes);
        idleUntil(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScanActivity s = scan(a);
        ADSharedPreferences.remove(app, Content.KEY_USER_LOGIN_INFO); // signed out meanwhile
        // Without login info the add request fails, and the dialog must still close.
        feed(s, ZxingUtils.createBitmap(app, member("t")));
        idleUntil(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myQrCarriesFreshTokenAndRenewsAfterThreeMinutes() throws Exception {
        signIn(AppHost.FRIEND_TOKEN);
        MyCordActivity m = start(MyCordActivity.class, null);
        ImageView icon = m.findViewById(R.id.user_icon);
        // Waits for both the QR code and the friend's avatar at 64 pixels wide.
        idleUntil(() -> bitmap(qrView(m)) != null && bitmap(icon) != null && bitmap(icon).getWidth() == 64);
        assertEquals("Sam Friend", text(m.getWindow().getDecorView(), R.id.user_nickname));
        // The QR text is JSON with the token the server issued to the friend, the fingerprint and
        // the alias id.
        JSONObject qr = new JSONObject(decode(bitmap(qrView(m))));
        String first = server.inviteToken("u2002");
        assertEquals(first + " " + FP + " u2002",
                qr.getString("token") + " " + qr.getString("fingerprint") + " " + qr.getString("aliasId"));
        Bitmap old = bitmap(qrView(m));
        // Advancing the main looper by three minutes renews the token, so a new QR bitmap appears
        // carrying the server's latest token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        idleUntil(() -> bitmap(qrView(m)) != old);
        assertEquals(server.inviteToken("u2002"), new JSONObject(decode(bitmap(qrView(m)))).getString("token"));
    }

    @Test
    public void myQrClosedWhileTokenPendingRenewsNoMore() {
        signIn(AppHost.FRIEND_TOKEN);
        CountDownLatch held = new CountDownLatch(1);
        // Requests block until the latch opens, so the activity is destroyed while its token
        // request is pending.
        server.onRequest = () -> { try { held.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { } };
        Robolectric.buildActivity(MyCordActivity.class).setup().destroy();
        held.countDown();
        // The held request still reaches the server, which issues a token.
        idleUntil(() -> server.inviteToken("u2002") != null);
        String first = server.inviteToken("u2002");
        AppHost.idleUntil(() -> false, 1000); // the reply lands
        // Three minutes later no renewal may run: waiting 1500 ms for a different token must time
        // out with the first one unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        AppHost.idleUntil(() -> !first.equals(server.inviteToken("u2002")), 1500);
        assertEquals(first, server.inviteToken("u2002"));
    }

    @Test
    public void tokenErrorShowsNetworkQrAndMessage() {
        signIn(AppHost.FRIEND_TOKEN);
        // An invalid stored token makes the server reject the token request.
        LoginTelInfo login = RunningContext.getLoginTelInfo();
        login.token = "expired";
        ADSharedPreferences.put(app, Content.KEY_USER_LOGIN_INFO, GsonUtil.convertObjToJson(login));
        MyCordActivity m = start(MyCordActivity.class, null);
        idleUntil(() -> "Please sign in".equals(ShadowToast.getTextOfLatestToast()));
        // On that error the QR view shows the network_qr drawable and the user is asked to sign
        // in.
        assertEquals(R.drawable.network_qr, shadowOf(qrView(m).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void largeQrShowsExtraAndClosesOnTap() {
        // The QR bitmap travels as PNG bytes in the bitmap extra; PNG is lossless, so the shown
        // bitmap can be compared pixel for pixel.
        Bitmap b = ZxingUtils.createBitmap(app, member("t"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        LargeQrCodeActivity l = start(LargeQrCodeActivity.class,
                new Intent(app, LargeQrCodeActivity.class).putExtra("bitmap", png.toByteArray()));
        ImageView v = l.findViewById(R.id.iv_large_qrCode);
        assertTrue(b.sameAs(bitmap(v)));
        v.performClick();
        assertTrue(l.isFinishing());
    }

    /**
     * setup runs the activity to the resumed state, and its controller is kept so close can
     * destroy it.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    /**
     * Opens the member screen for SN0001 with only the serial set in its DeviceItem, and waits
     * until the count label is filled in, taken as the first load being done.
     */
    private Together_look look() {
        DeviceItem d = new DeviceItem();
        d.deviceSn = SN;
        Together_look a = start(Together_look.class, new Intent(app, Together_look.class).putExtra("DeviceItem", d));
        idleUntil(() -> count(a).length() > 0);
        return a;
    }

    /** SN0001 shared with the friend on the API and the device, then Together_look. */
    private Together_look shared() {
        RetrofitUtils.getInstance().create(MainPageApi.class).addFamily_Together(invite(), SN).toBlocking().first();
        DeviceUserInfo u = new DeviceUserInfo();
        u.fingerprintHex = FP;
        ECDeviceApi d = PTCApplication.deviceApi;
        // Adding a device user needs an open session, which is closed again before the screen
        // opens.
        d.openSession("u1001", "dp-5f31a9");
        d.addUser(SN, u);
        d.closeSession();
        Together_look a = look();
        idleUntil(() -> members(a).getChildCount() == 1);
        return a;
    }

    /** The friend's invite token; the owner is signed in again. */
    private String invite() {
        signIn(AppHost.FRIEND_TOKEN);
        // The token is read while signed in as the friend, since it is issued to the signed-in
        // user.
        String t = (String) RetrofitUtils.getInstance().create(AccountApi.class).getInviteToken()
                .toBlocking().first().getResult();
        signIn(AppHost.DEMO_TOKEN);
        return t;
    }

    /**
     * Clicks the QR button and starts the activity it launched; camera info must be registered
     * first, or nothing is started.
     */
    private ScanActivity scan(Together_look a) {
        a.findViewById(R.id.two_cord_linearlayout).performClick();
        return start(ScanActivity.class, shadowOf(a).getNextStartedActivity());
    }

    /**
     * The idle call between the two clicks lets the notice appear before its button is pressed.
     */
    private static void unbind(Together_look a, int button) {
        members(a).getChildAt(0).findViewById(R.id.tv_unbind).performClick();
        AppHost.idleUntil(() -> true, 0);
        a.mInformationNotice.getView().findViewById(button).performClick();
        AppHost.idleUntil(() -> true, 0);
    }

    /**
     * Hands a bitmap to the scanner as if the camera had captured it, skipping the camera preview.
     */
    private static void feed(ScanActivity s, Bitmap frame) {
        ((ScannerView) s.findViewById(R.id.scanner_view)).decodeFrame(frame);
    }

    /**
     * Builds the JSON a member QR code carries, with the given token and the friend's fingerprint
     * and alias.
     */
    private static String member(String token) {
        return "{\"token\":\"" + token + "\",\"fingerprint\":\"" + FP + "\",\"aliasId\":\"u2002\"}";
    }

    private static ListView members(Activity a) {
        return a.findViewById(R.id.framily_list);
    }

    /**
     * Searches the whole window, so the label is found even outside the content view.
     */
    private static String count(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.add_family_number);
    }

    private static ImageView qrView(Activity a) {
        return a.findViewById(R.id.mycord_2);
    }

    /**
     * Returns null unless the view holds a BitmapDrawable, so callers can wait for a real bitmap.
     */
    private static Bitmap bitmap(ImageView v) {
        Drawable d = v.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /**
     * Copies the ARGB pixels into a ZXing luminance source and decodes it; decode throws when no
     * QR code is found.
     */
    private static String decode(Bitmap b) throws Exception {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))))
                .getText();
    }
}
