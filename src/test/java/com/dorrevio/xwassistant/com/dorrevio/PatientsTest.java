/*
 * Drives the followed-patients tab and the screens reached from one patient: info, labels,
 * particulars, grouping, case history and new messages, each checked again by reopening after the
 * server stored the change. Unlike the other test class, these helpers read the rows a list has
 * already laid out (getChildAt), so only visible rows count; the screen size is pinned by the
 * @Config qualifiers so that row counts stay the same. Each test also runs a screen with
 * serverFails() set and expects waitForFailureHint(), and serverBack() points requests at the
 * local server again. Popups and dialogs are found as the latest ones Robolectric recorded, so the
 * helpers must run right after the tap that shows them.
 */
package com.dorrevio.xwassistant.com.dorrevio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.AddLabelAcyivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.AppActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.ConsultActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.DictionaryActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.DisHistoryActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.GroupingActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.LoginActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.NewGroupActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.NewSendActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.ParticularInfoActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.PatientDetailsActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.PatientInfoActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.ShowImageActivity;
import com.dorrevio.xwassistant.com.dorrevio.fragment.Tab2Fragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The followed patients and what the doctor does with one. A common phone's screen. */
@Config(qualifiers = "w360dp-h640dp")
public class PatientsTest extends JobTestBase {

    static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, so it suits only views known to exist.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts of view id in the rows the list shows now (rows without it, e.g. headers, left out). */
    static List<String> column(AbsListView list, int id) {
        // Only laid-out children are visited, and rows without a TextView under id, such as group
        // headers with other layouts, are skipped.
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) r.add(((TextView) v).getText().toString());
        }
        return r;
    }

    /** Taps the shown row whose view id reads text: its own click listener, else the list's. */
    static void tapRow(AbsListView list, int id, String text) {
        // Waits first so the row has been laid out, then taps the first shown match only.
        waitUntil("row " + text, () -> column(list, id).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i), v = row.findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                int pos = list.getPositionForView(row);
                // performClick returns false when the row has no click listener of its own, and
                // the tap then goes to the list's item listener with the position counted among
                // all rows.
                if (!row.performClick()) list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The hint popup shows the message; a person taps its sure button, which closes the screen. */
    static void confirmHint(Activity a, String message) {
        waitUntil("hint " + message, () -> {
            PopupWindow p = popup();
            // The message must match the text3 view exactly, so a stale popup with another message
            // keeps the wait going.
            return p != null && p.isShowing() && message.equals(text(p.getContentView(), R.id.text3));
        });
        popup().getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        assertTrue(a.isFinishing());
    }

    /** The hint dialog with the message shows. */
    static void hintDialog(String message) {
        // Only a showing support AlertDialog with this exact message ends the wait; the dialog is
        // left open.
        waitUntil("hint dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
    }

    /** The stand-in answers again after serverFails(). */
    void serverBack() {
        // Restores the server address that serverFails() changed, so later requests succeed.
        System.setProperty("xwassistant.server", "http://127.0.0.1:" + server.port() + "/");
    }

    static ExpandableListView patientList(AppActivity app) {
        click(app, R.id.fragment_tab2);
        ExpandableListView list = app.findViewById(R.id.home_expandableListView);
        // The adapter is set only once the patient list has loaded, so an adapter that is not null
        // means the rows are ready.
        waitUntil("patient list", () -> list.getExpandableListAdapter() != null);
        return list;
    }

    /** From login: the patients tab, its group opened, the patient tapped: the info screen, loaded. */
    PatientInfoActivity openPatient(String name) {
        AppActivity app = login();
        ExpandableListView list = patientList(app);
        // The one group starts collapsed and its label carries the patient count, so it is tapped
        // open before the patient row can be found.
        tapRow(list, R.id.name, "未分组患者 (3)");
        tapRow(list, R.id.name, name);
        PatientInfoActivity info = open(PatientInfoActivity.class, waitForStarted(app, PatientInfoActivity.class));
        // The name view is filled from the server, so a match means the detail has loaded.
        waitUntil("patient detail", () -> text(info, R.id.name).equals(name));
        return info;
    }

    @Test
    public void patientListShowsFollowedPatientsInOneGroup() throws Exception {
        AppActivity app = login();
        ExpandableListView list = patientList(app);
        assertEquals(List.of("未分组患者 (3)"), column(list, R.id.name));
        assertFalse(list.isGroupExpanded(0));
        tapRow(list, R.id.name, "未分组患者 (3)");
        // Opening the group lays out four rows: the group label and its three patients.
        waitUntil("group opened", () -> column(list, R.id.name).size() == 4);
        assertEquals(List.of("未分组患者 (3)", "王建国", "李秀英", "赵小兰"), column(list, R.id.name));
        tapRow(list, R.id.name, "李秀英");
        assertEquals("202", waitForStarted(app, PatientInfoActivity.class).getStringExtra("patientId"));

        // the tab's view made anew lists the patients once; a failed reload says so
        Fragment tab2 = app.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Tab2Fragment).findFirst().get();
        app.getSupportFragmentManager().beginTransaction().detach(tab2).attach(tab2).commitNow();
        assertEquals(List.of("未分组患者 (3)"), column(patientList(app), R.id.name));
        serverFails();
        app.getSupportFragmentManager().beginTransaction().detach(tab2).attach(tab2).commitNow();
        waitForFailureHint();
    }

    @Test
    public void patientInfoAddsLabelAndDescriptionThenUnfollows() throws Exception {
        PatientInfoActivity info = openPatient("王建国");
        assertEquals("13900000001", text(info, R.id.phoneNum));
        assertEquals("血压控制尚可，每月复查一次", text(info, R.id.description));
        waitUntil("avatar", () -> ((ImageView) info.findViewById(R.id.head_image)).getDrawable() != null);
        GridView labels = info.findViewById(R.id.labels);
        // Two labels are followed by an empty last cell, which is the add button.
        assertEquals(List.of("高血压", "复诊", ""), column(labels, R.id.labels));
        // the add cell, recycled for a label, no longer opens the add screen
        assertFalse(labels.getAdapter().getView(0, labels.getAdapter().getView(2, null, labels), labels).hasOnClickListeners());

        // Child 2 is the add cell.
        labels.getChildAt(2).performClick();
        Intent addIntent = waitForStarted(info, AddLabelAcyivity.class);
        assertEquals("201", addIntent.getStringExtra("patientId"));
        AddLabelAcyivity add = open(AddLabelAcyivity.class, addIntent);
        type(add, R.id.lable, "复查");
        type(add, R.id.desc, "三个月后复查血脂");
        serverFails();
        click(add, R.id.confirm);
        waitForFailureHint();
        serverBack();
        // The label is changed after the failed save, so the single 随访 later shown proves the
        // failed attempt stored nothing.
        type(add, R.id.lable, "随访");
        click(add, R.id.confirm);
        waitUntil("saved", () -> popup() != null && popup().isShowing());
        // Closing the saved hint without its button leaves the screen open; the second confirm
        // must not store the label a second time, which the four-cell grid below confirms.
        popup().dismiss(); // a tap beside the hint; a second confirm must not add the label twice
        click(add, R.id.confirm);
        confirmHint(add, "标签和描述已保存");
        // Result code 1 is passed back by hand, and the info screen then reloads to three labels
        // plus the add cell.
        assertEquals(1, shadowOf(add).getResultCode());
        shadowOf(info).receiveResult(addIntent, 1, shadowOf(add).getResultIntent());
        waitUntil("new label", () -> column(labels, R.id.labels).size() == 4);
        assertEquals(List.of("高血压", "复诊", "随访", ""), column(labels, R.id.labels));
        assertEquals("三个月后复查血脂", text(info, R.id.description));

        // the server kept them: the screen opened anew shows the same
        PatientInfoActivity again = open(PatientInfoActivity.class, info.getIntent());
        GridView againLabels = again.findViewById(R.id.labels);
        waitUntil("reloaded", () -> column(againLabels, R.id.labels).size() == 4);
        assertEquals(List.of("高血压", "复诊", "随访", ""), column(againLabels, R.id.labels));
        assertEquals("三个月后复查血脂", text(again, R.id.description));

        serverFails();
        open(PatientInfoActivity.class, info.getIntent());
        waitForFailureHint();
        click(again, R.id.repulse_text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForFailureHint();
        assertFalse(again.isFinishing());
        serverBack();
        click(again, R.id.repulse_text);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认取消关注 ?", text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        confirmHint(again, "已取消关注王建国");
        // A fresh login shows the group count down from 3 to 2 without the unfollowed patient.
        ExpandableListView list = patientList(login());
        tapRow(list, R.id.name, "未分组患者 (2)");
        waitUntil("group opened", () -> column(list, R.id.name).size() == 3);
        assertEquals(List.of("未分组患者 (2)", "李秀英", "赵小兰"), column(list, R.id.name));
    }

    @Test
    public void particularsShowTheEightFieldsUnderTheirLabels() throws Exception {
        PatientInfoActivity info = openPatient("王建国");
        click(info, R.id.particular_info);
        Intent intent = waitForStarted(info, ParticularInfoActivity.class);
        assertEquals("201", intent.getStringExtra("patientId"));
        ParticularInfoActivity p = open(ParticularInfoActivity.class, intent);
        waitUntil("details", () -> !text(p, R.id.tel).isEmpty());
        String[][] shown = {{"主治医生", "张明"}, {"病情描述", "原发性高血压"}, {"住院号", "ZY201"}, {"门诊号", "MZ201"},
                {"电话", "13900000001"}, {"出生日期", "1968-05-12"}, {"身份证号", "110105196805120011"},
                {"地址", "北京市朝阳区建国路88号"}};
        // ids and shown are paired by index; each value's label is taken as the first child of the
        // value's parent, so layout order is part of what is checked.
        int[] ids = {R.id.name, R.id.doctorName, R.id.inNum, R.id.outNum, R.id.tel, R.id.birthday, R.id.personalNum, R.id.address};
        for (int i = 0; i < ids.length; i++) {
            TextView value = p.findViewById(ids[i]);
            TextView label = (TextView) ((ViewGroup) value.getParent()).getChildAt(0);
            assertEquals(shown[i][0], label.getText().toString());
            assertEquals(shown[i][1], value.getText().toString());
        }
        serverFails();
        open(ParticularInfoActivity.class, intent);
        waitForFailureHint();
    }

    static List<String> ticked(ListView groups) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            // A ticked group is marked by the string tag "true" on its select icon.
            if ("true".equals(row.findViewById(R.id.select_icon).getTag())) r.add(text(row, R.id.name));
        }
        return r;
    }

    @Test
    public void groupingCreatesAGroupAndSavesMembership() throws Exception {
        PatientInfoActivity info = openPatient("王建国");
        click(info, R.id.grouping);
        Intent intent = waitForStarted(info, GroupingActivity.class);
        GroupingActivity grouping = open(GroupingActivity.class, intent);
        ListView groups = grouping.findViewById(R.id.grouping_item);
        // Three groups exist and only the first is ticked for this patient.
        waitUntil("groups", () -> groups.getChildCount() == 3);
        assertEquals(List.of("高血压组", "糖尿病组", "复诊患者"), column(groups, R.id.name));
        assertEquals(List.of("高血压组"), ticked(groups));

        click(grouping, R.id.new_group);
        Intent newIntent = waitForStarted(grouping, NewGroupActivity.class);
        NewGroupActivity newGroup = open(NewGroupActivity.class, newIntent);
        // The name is typed with spaces around it and is listed trimmed after the reload.
        type(newGroup, R.id.groupName, " 随访组 ");
        click(newGroup, R.id.register_next);
        confirmHint(newGroup, "分组创建成功");
        // Only the result code is passed back, with null data; that is enough for the grouping
        // screen to reload its list.
        shadowOf(grouping).receiveResult(newIntent, shadowOf(newGroup).getResultCode(), null);
        waitUntil("list reloaded", () -> groups.getChildCount() == 4);
        assertEquals(List.of("高血压组", "糖尿病组", "复诊患者", "随访组"), column(groups, R.id.name));

        tapRow(groups, R.id.name, "随访组");
        tapRow(groups, R.id.name, "复诊患者");
        // Tapping the same group twice toggles it on and off, and tapping the ticked group unticks
        // it, so only the new group stays ticked.
        tapRow(groups, R.id.name, "复诊患者");
        tapRow(groups, R.id.name, "高血压组");
        assertEquals(List.of("随访组"), ticked(groups));
        click(grouping, R.id.confirm);
        confirmHint(grouping, "分组已保存");

        // A fresh screen reads membership from the server, which proves the save replaced the old
        // membership.
        GroupingActivity again = open(GroupingActivity.class, intent);
        ListView againGroups = again.findViewById(R.id.grouping_item);
        waitUntil("groups", () -> againGroups.getChildCount() == 4);
        assertEquals(List.of("随访组"), ticked(againGroups));

        serverFails();
        click(again, R.id.confirm);
        waitForFailureHint();
        // A failed save keeps the screen open so the choice is not lost.
        assertFalse(again.isFinishing());
        open(GroupingActivity.class, intent);
        waitForFailureHint();
        NewGroupActivity failing = open(NewGroupActivity.class, newIntent);
        type(failing, R.id.groupName, "随访二组");
        click(failing, R.id.register_next);
        waitForFailureHint();
    }

    @Test
    public void caseHistoryFiltersCasesAndShowsOneWithItsImages() throws Exception {
        PatientInfoActivity info = openPatient("王建国");
        click(info, R.id.dis_history);
        DisHistoryActivity his = open(DisHistoryActivity.class, waitForStarted(info, DisHistoryActivity.class));
        ListView list1 = his.findViewById(R.id.dishistory_list), list2 = his.findViewById(R.id.dishistory2_list);
        String c803 = "WBC 11.2×10⁹/L，中性粒细胞比例78%", c804 = "左室舒张功能减低，EF 62%", c802 = "窦性心律，心率72次/分",
                c801 = "WBC 6.5×10⁹/L，Hb 135g/L，PLT 210×10⁹/L";
        // All four cases are listed, with the newest case first.
        waitUntil("all cases", () -> column(list1, R.id.ocrData).equals(List.of(c803, c804, c802, c801)));

        list1.findViewById(R.id.but2).performClick();
        // but2 filters to the first sub-term, which keeps 2 of the 4 cases.
        waitUntil("first sub-term", () -> column(list1, R.id.ocrData).equals(List.of(c803, c801)));
        list1.findViewById(R.id.select).performClick();
        // The select popup lists the sub-terms, and choosing one both filters the cases and shows
        // its name in show_select.
        ListView subs = popup().getContentView().findViewById(R.id.select_list);
        waitUntil("sub-terms", () -> column(subs, R.id.context).equals(List.of("血常规", "心电图", "心脏彩超")));
        tapRow(subs, R.id.context, "心电图");
        waitUntil("sub-term chosen", () -> column(list1, R.id.ocrData).equals(List.of(c802)));
        assertEquals("心电图", text(list1, R.id.show_select));
        list1.findViewById(R.id.but3).performClick();
        // With no cases only one child is left, the header row that holds the filter buttons.
        waitUntil("no cases", () -> column(list1, R.id.ocrData).isEmpty() && list1.getChildCount() == 1);
        list1.findViewById(R.id.but1).performClick();
        waitUntil("all cases", () -> column(list1, R.id.ocrData).size() == 4);

        // exchange swaps which of the two lists is visible, and the second list shows the same
        // four cases.
        list1.findViewById(R.id.exchange).performClick();
        assertEquals(View.GONE, list1.getVisibility());
        waitUntil("second view", () -> column(list2, R.id.ocrData).equals(List.of(c803, c804, c802, c801)));
        list2.findViewById(R.id.exchange).performClick();
        assertEquals(View.VISIBLE, list1.getVisibility());
        assertEquals(View.GONE, list2.getVisibility());

        // Five children are the header plus four cases, so child 1 is the newest case, whose time
        // is read here.
        waitUntil("first view", () -> list1.getChildCount() == 5);
        String time = text(list1.getChildAt(1), R.id.time);
        tapRow(list1, R.id.ocrData, c803);
        PatientDetailsActivity detail = open(PatientDetailsActivity.class, waitForStarted(his, PatientDetailsActivity.class));
        assertEquals(time, text(detail, R.id.timeTextView));
        assertEquals(c803, text(detail, R.id.ocrData));
        assertEquals("是", text(detail, R.id.isError));
        assertEquals("白细胞偏高，建议一周后复查", text(detail, R.id.note));
        GridView images = detail.findViewById(R.id.images);
        waitUntil("image", () -> images.getChildCount() == 1);
        // Each image cell is 80dp high, rounded to whole pixels.
        assertEquals(Math.round(80 * detail.getResources().getDisplayMetrics().density), images.getChildAt(0).getHeight());
        images.getChildAt(0).findViewById(R.id.image).performClick();
        Intent show = waitForStarted(detail, ShowImageActivity.class);
        // Only the end of the path is checked, since the start depends on the server address.
        assertTrue(show.getStringExtra("image_path").endsWith("/img/case803.png"));
        ShowImageActivity image = open(ShowImageActivity.class, show);
        ImageView picture = image.findViewById(R.id.imageView);
        waitUntil("picture", () -> picture.getDrawable() != null);
        picture.performClick();
        assertTrue(image.isFinishing());

        serverFails();
        list1.findViewById(R.id.but2).performClick();
        waitForFailureHint();
        open(DisHistoryActivity.class, his.getIntent());
        waitForFailureHint();
    }

    @Test
    public void newMessageWithADictionaryEntryIsSentAndKept() throws Exception {
        PatientInfoActivity info = openPatient("王建国");
        click(info, R.id.consent_text);
        Intent intent = waitForStarted(info, NewSendActivity.class);
        assertEquals("201", intent.getStringExtra("targetUid"));
        NewSendActivity send = open(NewSendActivity.class, intent);
        EditText edit = send.findViewById(R.id.add_edit);
        // 201 characters are set in two steps and the counter stays at 200/200, so the cap also
        // holds for text appended after a set.
        edit.setText("好".repeat(200));
        edit.getText().append("好");
        assertTrue(edit.isEnabled());
        assertEquals("200/200", text(send, R.id.toast));
        click(send, R.id.dictionary);
        Intent dictIntent = waitForStarted(send, DictionaryActivity.class);
        DictionaryActivity dict = open(DictionaryActivity.class, dictIntent);
        ListView entries = ((PullToRefreshListView) dict.findViewById(R.id.list_item)).getRefreshableView();
        String entry = "请每日早晚监测血压并记录";
        tapRow(entries, R.id.tchar, entry);
        click(dict, R.id.confirm);
        // The dictionary's result code and data are passed back by hand, and the editor replaces
        // its text with the chosen entry.
        shadowOf(send).receiveResult(dictIntent, shadowOf(dict).getResultCode(), shadowOf(dict).getResultIntent());
        assertEquals(entry, text(send, R.id.add_edit));
        assertEquals(entry.length() + "/200", text(send, R.id.toast));
        serverFails();
        click(send, R.id.send);
        waitForFailureHint();
        serverBack();
        click(send, R.id.send);
        confirmHint(send, "消息已发送给王建国");

        // the patient's open consultation now ends with it
        ConsultActivity consult = open(ConsultActivity.class, new Intent(info, ConsultActivity.class).putExtra("orderId", "103"));
        ListView history = consult.findViewById(R.id.consult_info);
        // getAdapter here is the outer adapter, header views included, so it reaches 4 items once
        // the message is added, and index 3 is the message.
        waitUntil("history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 4);
        assertEquals(entry, text(history.getAdapter().getView(3, null, history), R.id.description));
    }

    @Test
    public void refusalsShowTheServerMessageAndTheScreenStays() {
        // a doctor who follows nobody gets the hint instead of a list
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNum, "13800000002");
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login_but);
        click(open(AppActivity.class, waitForStarted(login, AppActivity.class)), R.id.fragment_tab2);
        hintDialog("您还没有关注的患者！");

        PatientInfoActivity info = openPatient("王建国");
        click(info, R.id.grouping);
        GroupingActivity grouping = open(GroupingActivity.class, waitForStarted(info, GroupingActivity.class));
        click(grouping, R.id.new_group);
        NewGroupActivity newGroup = open(NewGroupActivity.class, waitForStarted(grouping, NewGroupActivity.class));
        // The group name already exists, so the server's refusal shows in a dialog and the screen
        // stays open.
        type(newGroup, R.id.groupName, "高血压组");
        click(newGroup, R.id.register_next);
        hintDialog("分组“高血压组”已存在");
        assertFalse(newGroup.isFinishing());

        click(info, R.id.consent_text);
        NewSendActivity send = open(NewSendActivity.class, waitForStarted(info, NewSendActivity.class));
        // Sending with an empty text is refused with the server's message, and the screen stays
        // open.
        click(send, R.id.send);
        hintDialog("消息内容不能为空");
        assertFalse(send.isFinishing());
    }
}
