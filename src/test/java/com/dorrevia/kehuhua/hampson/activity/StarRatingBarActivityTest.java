/*
 * Exercises the course-rating screen against the test server. The test logs in as a student and
 * opens the screen with the course screen's rate button as its "itemSet" extra. It waits for the
 * screen to become usable, then picks two stars and types a comment. It confirms the save and
 * reads the newest row of table 17377.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import static org.junit.Assert.assertEquals;

public class StarRatingBarActivityTest extends ServerTestBase {

    @Test
    public void theChosenStarIsStoredAsItsDictionaryEntryForTheRow() throws Exception {
        logIn("stu01", "123456");
        // as the course screen puts it: its 评价此课 button with the course row
        String itemSet = "{\"buttonId\":6103,\"buttonName\":\"评价此课\",\"tableId\":\"17377\",\"startTurnPage\":\"8613\","
                + "\"tableIdList\":\"126\",\"pageIdList\":\"5910\",\"dataId\":\"126004\"}";
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun before the first lookup.
        StarRatingBarActivity a = Robolectric.buildActivity(StarRatingBarActivity.class,
                new Intent(app, StarRatingBarActivity.class).putExtra("itemSet", itemSet)).setup().get();
        Button commit = a.findViewById(R.id.star_rating_commit);
        // Polls until the commit button is enabled, so the label and star count checked next are
        // read only after that point.
        waitUntil(commit::isEnabled);
        assertEquals("总体评价", ((TextView) a.findViewById(R.id.star_rating_name)).getText().toString());
        MaterialRatingBar bar = a.findViewById(R.id.star_rating_bar);
        assertEquals(5, bar.getNumStars());
        // Setting the rating on the bar is enough to update the text label: two stars shows 二星.
        bar.setRating(2);
        assertEquals("二星", ((TextView) a.findViewById(R.id.star_rating_text)).getText().toString());
        ((EditText) a.findViewById(R.id.star_rating_comment)).setText("还可以");

        commit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only once the save is done, so waiting for isFinishing keeps the
        // table read below after the write.
        waitUntil(a::isFinishing);
        List<Map<String, Object>> rows = server.rows("17377");
        // The last row is taken because the table may already hold seeded rows before this save.
        Map<String, Object> saved = rows.get(rows.size() - 1);
        assertEquals("126004", saved.get("KECHENG_ID"));
        // The choice is stored as the entry value 505, not as the star count 2.
        assertEquals("505", saved.get("ZONGHEPINGJIA"));
        assertEquals("还可以", saved.get("PINGJIANEIRONG"));
    }
}
