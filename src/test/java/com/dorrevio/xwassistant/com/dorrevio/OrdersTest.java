/*
 * Drives the order screens end to end under Robolectric: each test logs in with login(), waits on
 * a list or a text with waitUntil, taps views, and follows each screen it launches by opening the
 * Intent that waitForStarted returns. Lists are read through column(), which builds every row from
 * the wrapped adapter, so rows off the screen count too. Server failures are brought on with
 * serverFails() and checked with waitForFailureHint(). Popups and dialogs are found as the latest
 * ones Robolectric's shadows recorded, so the popup and dialog helpers must run right after the
 * tap that shows them.
 */
package com.dorrevio.xwassistant.com.dorrevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.AppActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.AppointmentActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.ConsultActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.DictionaryActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.DisHistoryActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.HistoryRecordActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.RedactActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Orders, appointments, consultations and the history record, run from the login screen. */
public class OrdersTest extends JobTestBase {
    /**
     * Ordered Monday to Sunday, so WEEK[d.getDayOfWeek().getValue() - 1] is a date's weekday
     * label; for example Sunday has value 7 and maps to index 6.
     */
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Test
    public void orderListCountsFiltersPagesAndOpensOrders() throws Exception {
        AppActivity app = login();
        PullToRefreshListView ptr = app.findViewById(R.id.list_item);
        ListView list = ptr.getRefreshableView();
        waitUntil("first page", () -> column(list, R.id.name).size() == 5);
        // header() reads from the header-wrapping adapter, so index 1 is the second header view,
        // the one with the count fields and filter buttons.
        View header = header(list, 1);
        // The three counts are the total, appointments and consultations, and the rest of the test
        // confirms them: 9 rows after the second page, 5 after the appointment filter and 4 after
        // the consultation filter.
        assertEquals("9", text(header, R.id.text1));
        assertEquals("5", text(header, R.id.text2));
        assertEquals("4", text(header, R.id.text3));

        // a failed pull-up ends and says so; the next one asks for the same page
        serverFails();
        pullUp(app);
        // The failed pull-up must end its refresh state, or the next pull would not start.
        waitForFailureHint();
        assertFalse(ptr.isRefreshing());
        // Points the server property back at the local server so later requests succeed again.
        System.setProperty("xwassistant.server", "http://127.0.0.1:" + server.port() + "/");

        // pull-up, as the list calls its listener when pulled from the end
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
        pull.onPullUpToRefresh(ptr);
        // The first page has 5 rows and the second adds 4, which gives the header's total of 9.
        waitUntil("second page", () -> column(list, R.id.name).size() == 9);
        assertEquals("已推荐", column(list, R.id.state).get(8));

        header.findViewById(R.id.appoint_but).performClick();
        waitUntil("appointments", () -> column(list, R.id.type).equals(List.of("预约", "预约", "预约", "预约", "预约")));
        // The selected filter's label turns white and the others gray, so each click is checked on
        // both the chosen label and the one it replaced.
        int white = app.getResources().getColor(R.color.white), gray = app.getResources().getColor(R.color.fout_gray01);
        assertEquals(white, ((TextView) header.findViewById(R.id.appoint_char)).getCurrentTextColor());
        assertEquals(gray, ((TextView) header.findViewById(R.id.all_char)).getCurrentTextColor());
        assertEquals("108", openRow(app, list, 0, AppointmentActivity.class).getStringExtra("orderId"));

        header.findViewById(R.id.advisory_but).performClick();
        waitUntil("consultations", () -> column(list, R.id.type).equals(List.of("问诊", "问诊", "问诊", "问诊")));
        assertEquals(white, ((TextView) header.findViewById(R.id.advisory_char)).getCurrentTextColor());
        assertEquals(gray, ((TextView) header.findViewById(R.id.appoint_char)).getCurrentTextColor());
        assertEquals("103", openRow(app, list, 0, ConsultActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void appointmentAgreedWithPickedTimesStaysAccepted() {
        // The intent is reused below, so the same order can be reopened and what the server stored
        // can be read back.
        Intent intent = firstPendingAppointment();
        AppointmentActivity a = open(AppointmentActivity.class, intent);
        waitUntil("detail", () -> "赵小兰".equals(text(a, R.id.nameTextView)));
        assertEquals("待确认", text(a, R.id.icon_text));
        type(a, R.id.site_edit, "门诊楼二层5诊室");
        // pickTime only drags the hour and minute wheels, so the date part of the picked times is
        // today in ISO form, for example today + " 09:30".
        String today = LocalDate.now().toString();
        pickTime(a, R.id.start_time_Relative, 9, 30);
        pickTime(a, R.id.end_time_Relative, 10, 0);
        assertEquals(today + " 09:30", text(a, R.id.start_time_text));
        assertEquals(today + " 10:00", text(a, R.id.end_time_text));

        click(a, R.id.consent_text);
        waitUntil("accepted", () -> a.findViewById(R.id.consent_text).getVisibility() == View.GONE);
        assertEquals("已同意", text(a, R.id.icon_text));
        // Once accepted, the place and time fields are locked against editing.
        assertFalse(a.findViewById(R.id.site_edit).isEnabled());
        assertFalse(a.findViewById(R.id.start_time_Relative).isEnabled());

        // A fresh activity for the same intent reloads from the server, which proves that the
        // times, the place and the hidden agree button were stored.
        AppointmentActivity again = open(AppointmentActivity.class, intent);
        waitUntil("accepted detail", () -> (today + " 09:30").equals(text(again, R.id.start_time_text)));
        assertEquals(today + " 10:00", text(again, R.id.end_time_text));
        assertEquals("门诊楼二层5诊室", text(again, R.id.site_edit));
        assertEquals(View.GONE, again.findViewById(R.id.consent_text).getVisibility());

        click(again, R.id.caseHistory);
        assertEquals("203", waitForStarted(again, DisHistoryActivity.class).getStringExtra("patientId"));
    }

    @Test
    public void appointmentRefusalAndServerRefusals() throws Exception {
        Intent intent = firstPendingAppointment();
        AppointmentActivity a = open(AppointmentActivity.class, intent);
        waitUntil("detail", () -> "待确认".equals(text(a, R.id.icon_text)));
        // No times were picked, so agreeing is refused before any accept takes effect.
        click(a, R.id.consent_text);   // no times picked
        assertEquals("请选择开始时间和结束时间", dialogMessage());

        click(a, R.id.repulse_text);
        View reasons = popup().getContentView();
        reasons.findViewById(R.id.reason2).performClick();
        // The refusal hint repeats the chosen reason's text, so the text is read from the popup
        // itself rather than written out again here.
        String reason = text(reasons, R.id.reason2);
        reasons.findViewById(R.id.btn_myinfo_sure).performClick();
        closeHint(a, "已拒绝预约，理由：" + reason);

        AppointmentActivity again = open(AppointmentActivity.class, intent);
        waitUntil("refused detail", () -> "已拒绝".equals(text(again, R.id.icon_text)));
        click(again, R.id.consent_text);
        assertEquals("该预约已拒绝，不能再同意", dialogMessage());

        // a failing server: detail, agree and refuse say so, and case history waits for the detail
        serverFails();
        AppointmentActivity failed = open(AppointmentActivity.class, intent);
        waitForFailureHint();
        // This click comes before any detail has loaded and has no hint wait of its own; the
        // consent click that follows is the one expected to fail visibly.
        click(failed, R.id.caseHistory);
        click(failed, R.id.consent_text);
        waitForFailureHint();
        click(failed, R.id.repulse_text);
        popup().getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        waitForFailureHint();
        // After a failed refusal the reasons popup has been closed.
        assertFalse(popup().isShowing());
    }

    @Test
    public void consultationFollowAndReply() {
        Intent intent = firstConsultation();
        ConsultActivity c = consult(intent);
        ListView history = c.findViewById(R.id.consult_info);
        // The wrapped adapter holds two messages, while the disease, hospital and question fields
        // sit in a header view above them.
        assertEquals(2, column(history, R.id.description).size());
        View head = header(history, 0);
        assertEquals("原发性高血压", text(head, R.id.diseaseName));
        assertEquals("市第一人民医院", text(head, R.id.lastHospital));
        // Only the date prefix is compared; the last visit is expected 30 days before today.
        assertTrue(text(head, R.id.lastJiuzhenTime).startsWith(LocalDate.now().minusDays(30).toString()));
        assertEquals("近两周早晨头晕，血压150/95mmHg", text(head, R.id.description));
        assertEquals("是否需要调整降压药", text(head, R.id.wantHelp));
        assertEquals("请继续记录早晚血压，三天后发给我看看。", column(history, R.id.description).get(1));

        // follow state: followed → unfollowed, read back by reopening; then followed again
        String followed = c.getString(R.string.consult_pop_char6), notFollowed = c.getString(R.string.consult_char1);
        assertEquals(followed, text(c, R.id.but_attention));
        click(c, R.id.but_attention);
        waitUntil("unfollowed", () -> notFollowed.equals(text(c, R.id.but_attention)));
        // Reopening the same order reads the follow state back from the server and does not trust
        // the button's local text.
        ConsultActivity again = consult(intent);
        assertEquals(notFollowed, text(again, R.id.but_attention));
        click(again, R.id.but_attention);
        waitUntil("followed", () -> followed.equals(text(again, R.id.but_attention)));

        // reply with dictionary text
        click(c, R.id.reply);
        Intent toRedact = waitForStarted(c, RedactActivity.class);
        assertEquals("3103", toRedact.getStringExtra("nid"));
        RedactActivity r = open(RedactActivity.class, toRedact);
        // 201 characters are typed, but the counter stops at 200/200, so input is capped at 200.
        type(r, R.id.add_edit, "长".repeat(201));
        assertEquals("200/200", text(r, R.id.toast));
        type(r, R.id.add_edit, "您好");
        assertTrue(r.findViewById(R.id.add_edit).isEnabled());
        assertEquals("2/200", text(r, R.id.toast));
        click(r, R.id.dictionary);
        Intent toDictionary = waitForStarted(r, DictionaryActivity.class);
        DictionaryActivity d = open(DictionaryActivity.class, toDictionary);
        ListView entries = ((PullToRefreshListView) d.findViewById(R.id.list_item)).getRefreshableView();
        waitUntil("entries", () -> column(entries, R.id.tchar).size() > 2);
        // Entries 0 and 2 are ticked and their texts are joined in that order, so the reply text
        // equals entry0 + entry2.
        tick(entries, 0);
        tick(entries, 2);
        click(d, R.id.confirm);
        // Result code 1 marks a confirmed choice; Robolectric does not deliver results by itself,
        // so the data is passed back to the editor by hand.
        assertEquals(1, Shadows.shadowOf(d).getResultCode());
        Shadows.shadowOf(r).receiveResult(toDictionary, 1, Shadows.shadowOf(d).getResultIntent());
        String text = column(entries, R.id.tchar).get(0) + column(entries, R.id.tchar).get(2);
        assertEquals(text, text(r, R.id.add_edit));
        assertEquals(text.length() + "/200", text(r, R.id.toast));

        click(r, R.id.send);
        closeHint(r, "回复成功");
        assertEquals(1, Shadows.shadowOf(r).getResultCode());
        // Passing the send result back makes the consultation append the reply as row 2, after the
        // two rows it had.
        Shadows.shadowOf(c).receiveResult(toRedact, 1, Shadows.shadowOf(r).getResultIntent());
        assertEquals(text, column(history, R.id.description).get(2));
        ListView reread = consult(intent).findViewById(R.id.consult_info);
        assertEquals(text, column(reread, R.id.description).get(2));
    }

    @Test
    public void consultationRecommendCloseAndClosedRefusals() throws Exception {
        Intent intent = firstConsultation();
        ConsultActivity c = consult(intent);
        click(c, R.id.more);
        // btn_other is the referral action in the more popup, and btn_over is the close action
        // used next.
        popup().getContentView().findViewById(R.id.btn_other).performClick();
        closeHint(c, "已推荐该患者转诊");

        ConsultActivity c2 = consult(intent);
        click(c2, R.id.more);
        popup().getContentView().findViewById(R.id.btn_over).performClick();
        closeHint(c2, "问诊已关闭");

        ConsultActivity c3 = consult(intent);
        click(c3, R.id.more);
        popup().getContentView().findViewById(R.id.btn_other).performClick();
        assertEquals("该问诊已关闭", dialogMessage());
        click(c3, R.id.reply);
        RedactActivity r = open(RedactActivity.class, waitForStarted(c3, RedactActivity.class));
        type(r, R.id.add_edit, "还有问题吗");
        click(r, R.id.send);
        assertEquals("该问诊已关闭，不能回复", dialogMessage());
        // The refused reply leaves the editor's result as RESULT_CANCELED, so the consultation is
        // not told to append anything.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(r).getResultCode());

        // a failing server: each request says so; follow and reply wait for the detail
        serverFails();
        ConsultActivity failed = open(ConsultActivity.class, intent);
        waitForFailureHint();
        // These two clicks on the screen whose detail failed are given no hint wait; c3, loaded
        // earlier, is then used for the requests expected to fail.
        click(failed, R.id.but_attention);
        click(failed, R.id.reply);
        click(c3, R.id.but_attention);
        waitForFailureHint();
        for (int button : new int[]{R.id.btn_other, R.id.btn_over}) {
            click(c3, R.id.more);
            popup().getContentView().findViewById(button).performClick();
            waitForFailureHint();
            // Each failed popup action closes the popup, so the next pass of the loop opens it
            // afresh from the more button.
            assertFalse(popup().isShowing());
        }
        // r is still the editor left open after the refused reply; its send now fails and its
        // result stays canceled.
        click(r, R.id.send);
        waitForFailureHint();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(r).getResultCode());
    }

    @Test
    public void historyRecordStepsThroughDays() throws Exception {
        AppActivity app = login();
        click(app, R.id.fragment_tab3);
        click(app, R.id.history_record);
        HistoryRecordActivity h = open(HistoryRecordActivity.class, waitForStarted(app, HistoryRecordActivity.class));
        ListView list = h.findViewById(R.id.list_item);
        waitUntil("today's orders", () -> column(list, R.id.name).equals(List.of("王建国", "王建国", "李秀英")));
        View header = header(list, 0);
        LocalDate day = LocalDate.now();
        assertEquals(day.toString(), text(header, R.id.time));
        assertEquals(WEEK[day.getDayOfWeek().getValue() - 1], text(header, R.id.week));

        // befday moves the header one day back, and settle waits for that day's reload before the
        // list is read.
        header.findViewById(R.id.befday).performClick();
        settle();
        assertEquals(day.minusDays(1).toString(), text(header, R.id.time));
        assertEquals(WEEK[day.minusDays(1).getDayOfWeek().getValue() - 1], text(header, R.id.week));
        assertEquals(List.of("赵小兰", "孙志强"), column(list, R.id.name));

        // 32 days on: past at least one month end, each date and weekday right
        for (int k = 0; k <= 31; k++) {
            header.findViewById(R.id.latday).performClick();
            settle();
            assertEquals(day.plusDays(k).toString(), text(header, R.id.time));
            assertEquals(WEEK[day.plusDays(k).getDayOfWeek().getValue() - 1], text(header, R.id.week));
            if (k == 1) {
                assertEquals(List.of("赵小兰"), column(list, R.id.name));
            } else if (k == 2) {
                assertEquals(List.of("王建国"), column(list, R.id.name));
            }
        }
        // The list holds no orders for the last day reached, today plus 31.
        assertEquals(List.of(), column(list, R.id.name));

        serverFails();
        header.findViewById(R.id.latday).performClick();
        waitForFailureHint();
    }

    // ---- helpers ----

    private Intent firstPendingAppointment() {
        AppActivity app = login();
        ListView list = ((PullToRefreshListView) app.findViewById(R.id.list_item)).getRefreshableView();
        waitUntil("orders", () -> column(list, R.id.name).size() == 5);
        List<String> types = column(list, R.id.type), states = column(list, R.id.state);
        int row = 0;
        while (!(types.get(row).equals("预约") && states.get(row).equals("待确认"))) row++;
        return openRow(app, list, row, AppointmentActivity.class);
    }

    private Intent firstConsultation() {
        AppActivity app = login();
        ListView list = ((PullToRefreshListView) app.findViewById(R.id.list_item)).getRefreshableView();
        waitUntil("orders", () -> column(list, R.id.name).size() == 5);
        // indexOf picks the first consultation row of the first page.
        return openRow(app, list, column(list, R.id.type).indexOf("问诊"), ConsultActivity.class);
    }

    private static ConsultActivity consult(Intent intent) {
        ConsultActivity c = open(ConsultActivity.class, intent);
        waitUntil("consultation", () -> "王建国".equals(text(c, R.id.name)));
        return c;
    }

    /** Taps a row of the order list and returns the intent of the screen it opens. */
    private static Intent openRow(Activity from, ListView list, int row, Class<? extends Activity> expected) {
        // The row is built fresh from the wrapped adapter and clicked, which runs the click
        // listener the adapter set on it.
        rows(list).getView(row, null, list).performClick();
        return waitForStarted(from, expected);
    }

    private static ListAdapter rows(ListView list) {
        // The cast expects header views, so the outer adapter is a HeaderViewListAdapter; with no
        // adapter at all this returns null, and column() then yields an empty list.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The texts of one view of every row, as the list's adapter shows them. */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter rows = rows(list);
        // Rows come from getView with no recycled view, so every adapter row is counted, including
        // rows off the screen.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            texts.add(text(rows.getView(i, null, list), id));
        }
        return texts;
    }

    private static View header(ListView list, int index) {
        // Uses the outer adapter, where header views take the first positions.
        return list.getAdapter().getView(index, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so ids that appear once anywhere on screen can be read.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Ticks a dictionary entry as a tap on its row would (two header rows come first). */
    private static void tick(ListView entries, int entry) {
        View row = rows(entries).getView(entry, null, entries);
        // The list position is entry + 2 because the two header rows come first, and the entry
        // index is passed as the id.
        entries.performItemClick(row, entry + 2, entry);
    }

    /** Opens the time popup, drags the hour and minute wheels (today stays picked) and confirms. */
    private static void pickTime(Activity a, int field, int hour, int minute) {
        click(a, field);
        View content = popup().getContentView();
        drag(content.findViewById(R.id.wv_birth_time), hour);
        drag(content.findViewById(R.id.wv_birth_minute), minute);
        content.findViewById(R.id.btn_myinfo_sure).performClick();
    }

    /** Drags a wheel up by that many items. */
    private static void drag(View wheel, int items) {
        // One item is taken as 40dp, converted to pixels by density; at density 1, dragging 9
        // hours moves the finger from y 400 to 400 - 9 × 40 = 40.
        float step = 40 * wheel.getResources().getDisplayMetrics().density, y = 400;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The move and the lift land at the same point 50 ms and 60 ms after the press, which
        // gives a slow drag rather than a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - items * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y - items * step, 0));
    }

    private static PopupWindow popup() {
        // The shadow keeps the last popup even after it closes, so callers check isShowing() where
        // the state matters.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for the server's message in the hint popup, then confirms it, which closes the screen. */
    private static void closeHint(Activity a, String message) {
        // The text3 null check guards against the latest popup having another layout, for example
        // the refusal reasons, while the hint is still on its way.
        waitUntil("hint " + message, () -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.text3) != null
                && message.equals(text(popup().getContentView(), R.id.text3)));
        popup().getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        // Confirming the hint is expected to finish the screen that showed it.
        assertTrue(a.isFinishing());
    }

    /** Waits for the loading dialog to close. */
    private static void settle() {
        // The loading dialog is captured before waiting, so settle must follow a tap that opened
        // one; it waits for that dialog and not a later one.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("reply", () -> !loading.isShowing());
    }

    /** Waits for the server's reply and returns the message of the hint dialog it opens. */
    private static String dialogMessage() {
        Dialog loading = ShadowDialog.getLatestDialog();
        // A newer dialog than the loading one means the reply came back; comparing by identity
        // avoids reading the loading dialog's text.
        waitUntil("hint dialog", () -> ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().isShowing());
        Dialog hint = ShadowDialog.getLatestDialog();
        String message = ((TextView) hint.findViewById(android.R.id.message)).getText().toString();
        // Dismissing the hint leaves nothing showing, so a later call waits for its own dialog.
        hint.dismiss();
        return message;
    }
}
