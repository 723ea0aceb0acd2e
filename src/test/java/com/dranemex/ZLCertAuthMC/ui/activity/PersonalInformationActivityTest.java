/*
 * Exercises the personal-information screen opened from home. One test types a name and ID number,
 * submits, and checks what the server stored and what the session holds. The other drives the
 * avatar picker through its camera and gallery choices and feeds a generated PNG back as the
 * gallery result. It then runs the crop screen and hands its result back to the profile. Both
 * tests use openFromHome(), which first logs in as PHONE.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import stubserver.ServerState;
import testsupport.ServerRule;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The phone number field on the profile screen is expected to show this account's number.
     */
    private static final String PHONE = "13700000004";

    private PersonalInformationActivity openFromHome() {
        Session.logIn(rule, PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.linear_per_info).performClick();
        return ServerRule.nextScreen(PersonalInformationActivity.class);
    }

    /** A12: name and ID number typed in and saved on the server (the name sent URL-encoded) and in the session. */
    @Test
    public void editsNameAndIdNumber() {
        PersonalInformationActivity profile = openFromHome();
        assertEquals(PHONE, ((TextView) profile.findViewById(R.id.edt_phone_num)).getText().toString());
        ((TextView) profile.findViewById(R.id.edt_name)).setText("李四");
        ((TextView) profile.findViewById(R.id.edt_ID_num)).setText("11010519491231002X");
        profile.findViewById(R.id.tv_button).performClick();
        // The server's stored pair and the session's ID number are asserted only after the session
        // name has changed, so they are read once the save has come back.
        ServerRule.waitUntil(() -> "李四".equals(UserSession.getName()));
        assertArrayEquals(new String[] {"李四", "11010519491231002X"}, ServerState.nameAndIdNum(rule.server, PHONE));
        assertEquals("11010519491231002X", UserSession.getIdNum());
    }

    /** A13: gallery -> crop screen -> upload -> the server keeps the image and the session its address; the camera is asked too. */
    @Test
    public void avatarFromGalleryIsCroppedAndUploaded() throws IOException {
        // Camera and storage permissions are granted before the screen opens, so choosing a picker
        // option does not stop at a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalInformationActivity profile = openFromHome();
        ShadowActivity shadow = Shadows.shadowOf(profile);
        while (shadow.getNextStartedActivityForResult() != null) {
            continue; // the start of this screen itself
        }
        // The screen is given a mounted external storage state before the picker is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        profile.findViewById(R.id.imgv_header).performClick();
        ServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        ShadowLooper.idleMainLooper();
        // For the camera only the started intent's action is checked. No result is delivered, and
        // the flow goes on with the gallery choice.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivityForResult().intent.getAction());

        profile.findViewById(R.id.imgv_header).performClick();
        ServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        // A blank 400x300 RGB PNG is written into the app cache, so the returned file Uri names a
        // real, decodable image.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The pick request gets RESULT_OK with the file Uri as data, and the next for-result start
        // read below is expected to be the crop screen.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop screen is built from the exact intent the profile started, so it receives
        // whatever image reference the profile passed.
        ClipHeadPhotoActivity clip = Robolectric.buildActivity(ClipHeadPhotoActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.bt_ok).performClick();
        ShadowActivity clipShadow = Shadows.shadowOf(clip);
        assertTrue(clip.isFinishing());
        // The crop screen's result code and intent are forwarded to the profile as the answer to
        // its crop request.
        shadow.receiveResult(crop.intent, clipShadow.getResultCode(), clipShadow.getResultIntent());

        ServerRule.waitUntil(() -> UserSession.getAvatar() != null && !UserSession.getAvatar().isEmpty());
        // The avatar address must end with the path the server gives this upload.
        assertTrue(UserSession.getAvatar().endsWith("/avatars/1-1.png"));
    }
}
