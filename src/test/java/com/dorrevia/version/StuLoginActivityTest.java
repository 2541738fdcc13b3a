/*
 * Exercises the login screen through its real views. typeAndPress fills in name and password,
 * presses the button and waits for the activity's progress dialog to close. A good login starts
 * the main screen, finishes this one and stores the session and login data. Empty or wrong input
 * keeps the user here with a toast. A reply that EdusStringCallback1 handles on its own makes the
 * app start the login screen again.
 */
package com.dorrevia.version;

import android.content.Intent;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.bean.LoginError1;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StuLoginActivityTest extends ServerTestBase {

    private StuLoginActivity typeAndPress(String name, String pwd) throws Exception {
        StuLoginActivity activity = Robolectric.buildActivity(StuLoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.login_name)).setText(name);
        ((TextView) activity.findViewById(R.id.login_pwd)).setText(pwd);
        activity.findViewById(R.id.login_btn).performClick();
        // The activity's dialog field is read directly, and the wait ends once it is no longer
        // showing.
        waitUntil(() -> !activity.dialog.isShowing());
        return activity;
    }

    @Test
    public void goodPasswordOpensTheMainScreenWithTheSessionStored() throws Exception {
        StuLoginActivity activity = typeAndPress("stu01", "123456");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StuMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Constant.sessionId is the process-wide copy. The next lines prove it matches the
        // sessionId inside the persisted LoginError1.
        assertFalse(Constant.sessionId.isEmpty());
        LoginError1 stored = LoginUtils.getLoginData(app);
        assertEquals(Constant.sessionId, stored.getLoginInfo().getSessionId());
        assertEquals("stu01", stored.getLoginInfo().getLoginName());
        assertFalse(stored.getMenuList().isEmpty());
    }

    @Test
    public void emptyOrWrongInputStaysWithItsToast() throws Exception {
        StuLoginActivity empty = typeAndPress("stu01", "");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        // A null from getNextStartedActivity means nothing was launched for the empty password.
        assertNull(shadowOf(empty).getNextStartedActivity());

        StuLoginActivity wrong = typeAndPress("stu01", "wrong");
        // The wait is on the exact text, because the previous case's toast stays the latest one
        // until the server's answer produces a new toast.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void aReplyWithPromptMessageBringsBackTheLogInScreen() throws Exception {
        StuLoginActivity activity = Robolectric.buildActivity(StuLoginActivity.class).setup().get();
        // A one-element array lets the anonymous callback write it. It must stay false, which
        // shows onResponse1 was skipped for this reply.
        boolean[] handled = {false};
        // A sessionId the server never issued makes it answer with a reply that the callback base
        // class handles itself.
        OkHttpUtils.post().url(LoginUtils.getRootUrl(app) + "model_interfaceToList.do")
                .params(Collections.singletonMap("sessionId", "never-issued")).build()
                .execute(new EdusStringCallback1(activity) {
                    @Override
                    public void onResponse1(String response, int id) {
                        handled[0] = true;
                    }

                    @Override
                    public void onError1(Call call, Exception e, int id) {
                    }
                });
        // peek leaves the intent in place so getNextStartedActivity can take it on the next line.
        // The launch is recorded on the application, so it is read from shadowOf(app), not from
        // the activity.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StuLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(handled[0]);
    }
}
