/*
 * Tests the picture screens end to end under Robolectric. The first test writes a 64 by 36 JPEG to
 * the capture path and installs a package for sharing. It opens the capture detail screen, shares
 * through its dialog and checks the toast and the ACTION_SEND intent, then opens the picture
 * viewer on the same file. The second test starts a CloudServer for a robot, shares a captured
 * picture to the timeline and checks that the share row and the timeline row carry the same
 * recordId. tearDown calls Accompany.closeAll after each test.
 */
package com.lorreno.x.robot.phone.accompany;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.mediaplay.playonline.MediaPlayOnlineCaptureDetailActivity;
import com.lorreno.x.robot.phone.picviewer.PhotoActivity;
import com.lorreno.x.robot.phone.playonline.Capture_Pic_Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;

/** A picture captured from the live view: shown full screen, shared through the share stand-in, viewed in the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class CapturedPictureTest {

    @After
    public void tearDown() {
        Accompany.closeAll();
    }

    @Test
    public void capturedPictureIsShownSharedAndViewed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = Utils.getCapturePath(app, "Capture", Accompany.DEVICE);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A real, decodable JPEG is written, and the stream closed by try-with-resources,
            // before any screen reads the path.
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The share intent is expected to name this package, so the package is installed in the
        // shadow package manager before the share dialog opens.
        shadowOf(app.getPackageManager()).installPackage(weChat);

        Intent intent = new Intent(app, MediaPlayOnlineCaptureDetailActivity.class).putExtra("ImagePath", path).putExtra("deviceType", "robot");
        MediaPlayOnlineCaptureDetailActivity detail = Accompany.open(MediaPlayOnlineCaptureDetailActivity.class, intent).get();
        // The intent carries a single ImagePath, so the pager has exactly one page.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.mediaplay_online_capture_viewpager)).getAdapter().getCount());
        detail.findViewById(R.id.mediaplay_online_capture_share).performClick();
        // The dialog fragment may not be attached as soon as the click returns, so the test polls
        // for its tag before reaching into its view.
        SignedIn.until(() -> detail.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") != null);
        detail.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment").getView().findViewById(R.id.share_dialog_wechat).performClick();
        SignedIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent from the queue, so it is read once and both
        // the action and the package are checked on that one object.
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());

        ArrayList<Rect> bounds = new ArrayList<>();
        // One Rect is given for the one URL in imgUrls, and it matches the picture's 64 by 36
        // size.
        bounds.add(new Rect(0, 0, 64, 36));
        Intent view = new Intent(app, PhotoActivity.class).putExtra("imgUrls", new String[]{"file://" + path}).putParcelableArrayListExtra("bounds", bounds);
        PhotoActivity photo = Accompany.open(PhotoActivity.class, view).get();
        // The total reads "1" because imgUrls has a single entry.
        assertEquals("1", ((TextView) photo.findViewById(R.id.total_page)).getText().toString());
        assertEquals(1, ((ViewPager) photo.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void uploadedPictureIsPublishedUnderItsImportedRecord() throws Exception {
        CloudServer cloud = Accompany.start("robot");
        // The server is stopped in finally, so a failed wait or assertion does not leave it
        // running into later tests.
        try {
            Application app = RuntimeEnvironment.getApplication();
            String path = Utils.getCapturePath(app, "Capture", Accompany.DEVICE);
            try (FileOutputStream out = new FileOutputStream(path)) {
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Capture_Pic_Activity screen = Accompany.open(Capture_Pic_Activity.class, new Intent(app, Capture_Pic_Activity.class).putExtra("url", path)).get();
            screen.findViewById(R.id.share).performClick();
            // Share to the timeline: the picture is uploaded, imported, then published.
            ShadowDialog.getLatestDialog().findViewById(R.id.shareall).performClick();
            // Waits only for a share row. The timeline row is read afterwards, on the assumption
            // that it was written before the share row.
            SignedIn.until(() -> !cloud.rows("share").isEmpty());
            long imported = JsonParser.parseString(cloud.rows("timeline").get(0)).getAsJsonObject().get("recordId").getAsLong();
            // recordId is compared as a long from both rows, so the published share must point at
            // the record that the import created.
            assertEquals(imported, JsonParser.parseString(cloud.rows("share").get(0)).getAsJsonObject().get("recordId").getAsLong());
        } finally {
            cloud.stop();
        }
    }
}
