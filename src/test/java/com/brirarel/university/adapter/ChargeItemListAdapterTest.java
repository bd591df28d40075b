/*
 * Drives ChargeItemListAdapter under Robolectric by binding it to a real ListView, typing into the
 * EditTexts of its rows and then reading the ChargeItem objects straight from the list the adapter
 * was built over. The tests fill that list with add before show attaches the adapter, and every
 * view lookup first idles the main looper so the rows are laid out. The tests cover three
 * behaviours: edits reach the right item after a deletion shifts the rows, a partly typed money
 * value is handled, and items whose type is in the adapter's names are locked.
 */
package com.brirarel.university.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.ChargeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 费用项列表：编辑框里输入的值写回列表中的费用项；初始费用项锁定。 */
@RunWith(RobolectricTestRunner.class)
public class ChargeItemListAdapterTest {

    private ListView lv;
    /**
     * The adapter receives this same list in setUp, so the assertions see its writes and removals
     * here directly.
     */
    private List<ChargeItem> items = new ArrayList<>();
    private ChargeItemListAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lv = new ListView(activity);
        activity.setContentView(lv);
        adapter = new ChargeItemListAdapter(activity, items, lv);
    }

    private void add(String type, float money, String num) {
        ChargeItem item = new ChargeItem();
        item.setFreetype(type);
        item.setFreemoney(money);
        item.setFreenum(num);
        items.add(item);
    }

    private void show() {
        lv.setAdapter(adapter);
        // The ListView only creates its child rows after a layout pass, which runs when the main
        // looper is idled; without it getChildAt would return null.
        shadowOf(getMainLooper()).idle();
    }

    private View view(int row, int id) {
        // Idling again before each lookup picks up rows rebuilt after a delete or a text change;
        // getChildAt indexes laid-out children, which line up with item positions while the list
        // sits at its top.
        shadowOf(getMainLooper()).idle();
        return lv.getChildAt(row).findViewById(id);
    }

    private void type(int row, int id, String text) {
        ((EditText) view(row, id)).setText(text);
    }

    private String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    private void assertItem(int i, String type, float money, String num) {
        assertEquals(type, items.get(i).getFreetype());
        // A delta of 0 demands an exact match, which holds because values such as 15.5f and 0.5f
        // are exact in binary.
        assertEquals(money, items.get(i).getFreemoney(), 0f);
        assertEquals(num, items.get(i).getFreenum());
    }

    @Test
    public void typingWritesIntoThatRowsItemAndSurvivesDeletingARow() {
        // An empty type and number with money -1 is how a blank, newly added item is modelled.
        add("", -1, "");
        add("", -1, "");
        add("", -1, "");
        show();
        for (int i = 0; i < 3; i++) {
            type(i, R.id.et_charge_name, "票" + i);
            // The string concatenation gives "05.5", "15.5" and "25.5", so row 1 must hold 15.5f.
            type(i, R.id.et_charge_money, i + "5.5");
            type(i, R.id.et_max_member, "" + (i + 1));
        }
        assertItem(1, "票1", 15.5f, "2");
        // 清空金额时保留最后输入的金额
        type(1, R.id.et_charge_money, "");
        assertEquals(15.5f, items.get(1).getFreemoney(), 0f);

        // Deleting row 0 shifts items up, and the checks that follow prove the rows that now show
        // the old items 1 and 2 write into those items, not into the removed one.
        view(0, R.id.iv_delete).performClick();
        assertEquals(2, items.size());
        assertItem(0, "票1", 15.5f, "2");
        assertItem(1, "票2", 25.5f, "3");
        assertEquals("票1", text(0, R.id.et_charge_name));

        type(0, R.id.et_charge_name, "学生票");
        assertItem(0, "学生票", 15.5f, "2");
        assertItem(1, "票2", 25.5f, "3");

        view(0, R.id.iv_delete).performClick();
        // With one item left its delete icon is hidden, so the last item cannot be removed.
        assertEquals(View.GONE, view(0, R.id.iv_delete).getVisibility());
        assertItem(0, "票2", 25.5f, "3");
    }

    @Test
    public void aMoneyStartedWithAPointIsTakenOnceItIsANumber() {
        add("", -1, "");
        show();
        // A lone "." does not parse as a number, so the money keeps its initial -1; ".5" then
        // parses to 0.5.
        type(0, R.id.et_charge_money, ".");
        assertEquals(-1f, items.get(0).getFreemoney(), 0f);
        type(0, R.id.et_charge_money, ".5");
        assertEquals(0.5f, items.get(0).getFreemoney(), 0f);
    }

    @Test
    public void initialItemsNamedInNamesAreLockedNewOnesEditable() {
        add("学生票", 20, "不限制人数");
        add("", -1, "");
        // Names are set before show so the first bind already sees them; the first item's type
        // matches and is rendered read-only.
        adapter.setNames(Arrays.asList("学生票"));
        show();
        assertEquals(View.GONE, view(0, R.id.et_charge_name).getVisibility());
        assertEquals(View.GONE, view(0, R.id.iv_delete).getVisibility());
        assertEquals("学生票", text(0, R.id.tv_charge_name));
        // The float 20 is shown in its default string form, "20.0".
        assertEquals("20.0", text(0, R.id.tv_charge_money));
        assertEquals("不限制人数", text(0, R.id.tv_max_memmber));
        // 新费用项：金额-1显示为空，可编辑、可删除
        assertEquals(View.VISIBLE, view(1, R.id.et_charge_name).getVisibility());
        assertEquals(View.VISIBLE, view(1, R.id.iv_delete).getVisibility());
        assertEquals("", text(1, R.id.et_charge_money));
        type(1, R.id.et_charge_name, "教师票");
        // Typing a name into the new row changes only the type; money stays -1 and the number
        // stays empty.
        assertItem(1, "教师票", -1, "");
    }
}
