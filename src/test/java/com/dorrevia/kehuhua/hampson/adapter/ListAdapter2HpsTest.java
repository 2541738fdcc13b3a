/*
 * Unit tests for ListAdapter2Hps with a plain Activity as context and no server. record() builds
 * one list record, and buttons() builds three operation buttons. holder() creates a view holder
 * inside a RecyclerView that has a linear layout manager. One test binds two records to the same
 * holder to check that nothing carries over from the first. Others check that the two-argument
 * adapter's arrow starts InfoActivity, and that observers are told of every add and clear.
 */
package com.dorrevia.kehuhua.hampson.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrevia.kehuhua.adcustom.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAdapter2HpsTest {

    /**
     * shadowOf(activity) on this activity records the activities the adapter starts, which the
     * arrow test reads.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** a record as the list reply gives it: entry 0 holds the title, id and allItemData, then label/value entries */
    private static List<Map<String, String>> record(String id, int entries, String itemData) {
        List<Map<String, String>> record = new ArrayList<>();
        Map<String, String> head = new HashMap<>();
        head.put("fieldCnName2", "课程" + id);
        head.put("mainId", id);
        head.put("allItemData", itemData);
        record.add(head);
        // The loop starts at 1, so a record has exactly `entries` maps including its head:
        // record("a", 8) is a head plus seven fields.
        for (int i = 1; i < entries; i++) {
            Map<String, String> field = new HashMap<>();
            field.put("fieldCnName", "字段" + i);
            field.put("fieldCnName2", "值" + i);
            record.add(field);
        }
        return record;
    }

    private static List<Map<String, Object>> buttons() {
        List<Map<String, Object>> buttons = new ArrayList<>();
        for (String name : new String[]{"编辑", "删除", "查看"}) {
            Map<String, Object> button = new HashMap<>();
            // Ids are taken from the list size before each add, giving 1, 2 and 3 in order.
            button.put("buttonId", buttons.size() + 1);
            button.put("buttonName", name);
            buttons.add(button);
        }
        return buttons;
    }

    private ListViewHolderHps holder(ListAdapter2Hps adapter) {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // Only position 0's view type is used, so both records share one holder, like a recycled
        // row.
        return (ListViewHolderHps) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnButtonsAndArrow() {
        // Record b's allItemData sets BTN_SHOW_2 and BTN_SHOW_3 to "0", and b has 4 entries
        // against a's 8.
        ListAdapter2Hps adapter = new ListAdapter2Hps(new ArrayList<>(Arrays.asList(record("a", 8, "{}"),
                record("b", 4, "{\"BTN_SHOW_2\":\"0\",\"BTN_SHOW_3\":\"0\"}"))), new ArrayList<>(), buttons(), "126", "5910");
        ListViewHolderHps holder = holder(adapter);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.ll_list_opera2.getVisibility());
        assertEquals(View.VISIBLE, holder.iv_nextpage.getVisibility());

        // Rebinding to position 1 must undo what position 0 showed. The opera views 0 to 2 follow
        // buttons 1 to 3, so only the first stays visible. The arrow is gone for the 4-entry
        // record.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.ll_list_opera0.getVisibility());
        assertEquals(View.GONE, holder.ll_list_opera1.getVisibility());
        assertEquals(View.GONE, holder.ll_list_opera2.getVisibility());
        assertEquals(View.GONE, holder.iv_nextpage.getVisibility());
    }

    @Test
    public void theArrowOfTheTwoArgumentAdapterOpensTheDetail() {
        // This constructor takes only the records and a second empty list, with no buttons, table
        // or page.
        ListAdapter2Hps adapter = new ListAdapter2Hps(new ArrayList<>(Arrays.asList(record("a", 8, "{}"))), new ArrayList<>());
        ListViewHolderHps holder = holder(adapter);
        adapter.onBindViewHolder(holder, 0);
        holder.iv_nextpage.performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListIsToldOfEveryRowAddedOrCleared() {
        ListAdapter2Hps adapter = new ListAdapter2Hps(new ArrayList<>(Arrays.asList(record("a", 4, "{}"))),
                new ArrayList<>(), buttons(), "126", "5910");
        // A one-slot array lets the anonymous observer change the tally; it starts at the
        // adapter's current item count.
        int[] count = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                count[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                count[0] -= itemCount;
            }
        });
        // a next page, then a refresh
        adapter.addData(1, Arrays.asList(record("b", 4, "{}"), record("c", 4, "{}")), new ArrayList<>(), buttons());
        // The tally reaches 4 only if the insert notice covers the whole added range.
        assertEquals(4, count[0]);
        adapter.clearData();
        adapter.addData(Arrays.asList(record("d", 4, "{}")), new ArrayList<>(), buttons());
        // After the clear and the new page, the tally matches getItemCount only if the clear
        // reported the removal of every earlier item.
        assertEquals(adapter.getItemCount(), count[0]);
    }
}
