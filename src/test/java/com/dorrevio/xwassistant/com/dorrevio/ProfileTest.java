/*
 * Robolectric tests that log in, open the profile tab and drive the screens reached from it:
 * settings, feedback, work address, cache clearing, assistants, points, the personal dictionary,
 * the dictionary picker that fills the new-message box, and the float view. Screens are chained
 * with go, which clicks a view, waits for the started intent and opens that activity. List
 * contents are read by rebuilding rows from the list's own adapter, and popups and dialogs are
 * found through Robolectric shadows. Tests that check failures call serverFails part-way through,
 * so every step before that call still gets normal replies.
 */
package com.dorrevio.xwassistant.com.dorrevio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.AddDictionaryActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.AppActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.AssistantActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.DictionaryActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.GetIntergralActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.HistoryRecordActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.IntergralActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.IntergralConfirmActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.LocationActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.LoginActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.MaterialActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.MyDictionaryActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.NewSendActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.PatientInfoActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.SettingActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.SuggestActivity;
import com.dorrevio.xwassistant.com.dorrevio.util.CreateFloatUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends JobTestBase {

    @Test
    public void profileShowsTheSessionAndOpensEachRow() {
        AppActivity app = profile();
        assertEquals(TEL, text(app, R.id.username));
        ImageView head = app.findViewById(R.id.head);
        // The avatar is set later than the screen, so the test polls until a circle drawable has
        // been put on the image view instead of asserting at once.
        waitUntil("avatar", () -> head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        // rows and screens are paired by index, so the two must keep the same length and order:
        // clicking rows[i] must start screens.get(i).
        int[] rows = {R.id.setting, R.id.history_record, R.id.integral, R.id.dictionary, R.id.material};
        List<Class<? extends Activity>> screens = Arrays.asList(SettingActivity.class, HistoryRecordActivity.class,
                IntergralActivity.class, MyDictionaryActivity.class, MaterialActivity.class);
        for (int i = 0; i < rows.length; i++) {
            click(app, rows[i]);
            waitForStarted(app, screens.get(i));
        }
    }

    @Test
    public void settingsFeedbackWorkAddressAndClearCache() {
        SettingActivity setting = go(profile(), R.id.setting, SettingActivity.class);
        // A fresh feedback screen is opened once for each button, confirm and then return, and
        // each of the two buttons must finish it.
        for (int id : new int[]{R.id.confirm, R.id.return_}) {
            SuggestActivity suggest = go(setting, R.id.suggest, SuggestActivity.class);
            click(suggest, id);
            assertTrue(suggest.isFinishing());
        }

        LocationActivity location = go(setting, R.id.location, LocationActivity.class);
        assertEquals("", text(location, R.id.workAdress));
        // The address is typed with a space at each end, and the reopened screen below expects the
        // trimmed text, so the value is trimmed before it is saved.
        type(location, R.id.workAdress, " 门诊楼五层3诊室 ");
        click(location, R.id.confirm);
        // null lets any showing popup match; later waits pass the previous popup so an old one
        // that is still the latest is not returned again.
        PopupWindow saved = waitForPopup(null);
        assertEquals("保存就诊地址已成功", popupText(saved, R.id.text3));
        popupClick(saved, R.id.btn_myinfo_sure);
        assertTrue(location.isFinishing());
        assertEquals("门诊楼五层3诊室", text(go(setting, R.id.location, LocationActivity.class), R.id.workAdress));

        // The clear-cache popup has two pages. The first sure swaps page 1 for page 2 and keeps
        // the popup open. The second sure dismisses it and puts page 1 back for the next time.
        click(setting, R.id.clear_storage);
        PopupWindow cache = waitForPopup(saved);
        View page1 = cache.getContentView().findViewById(R.id.clear_data1);
        View page2 = cache.getContentView().findViewById(R.id.clear_data2);
        assertEquals(View.GONE, page2.getVisibility());
        popupClick(cache, R.id.btn_myinfo_sure);
        assertEquals(View.GONE, page1.getVisibility());
        assertEquals(View.VISIBLE, page2.getVisibility());
        assertTrue(cache.isShowing());
        popupClick(cache, R.id.btn_myinfo_sure);
        assertFalse(cache.isShowing());
        assertEquals(View.VISIBLE, page1.getVisibility());

        // Back before the reply: the address is still stored, and nothing shows over the closed screen.
        LocationActivity left = go(setting, R.id.location, LocationActivity.class);
        type(left, R.id.workAdress, "门诊楼六层1诊室");
        click(left, R.id.confirm);
        click(left, R.id.return_);
        // The store is read from the "share" preferences under "workAdress", so the test can pass
        // without the server's reply ever reaching the closed screen.
        waitUntil("stored", () -> left.getSharedPreferences("share", Context.MODE_PRIVATE).getString("workAdress", "").equals("门诊楼六层1诊室"));
        // The latest popup is still the cache popup from above, which shows that no saved popup
        // was opened after the screen was left.
        assertSame(cache, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void assistantsTickedAndUntickedAreSaved() throws Exception {
        SettingActivity setting = go(profile(), R.id.setting, SettingActivity.class);
        AssistantActivity assistants = go(setting, R.id.assistant, AssistantActivity.class);
        ListView list = assistants.findViewById(R.id.list_item);
        waitUntil("candidates", () -> texts(list, R.id.name).size() == 2);
        assertEquals(List.of("赵静", "李强"), texts(list, R.id.name));
        // Row 0 is tapped once and row 1 twice, so row 1 ends up as it began. The icons below are
        // select_1 for row 0 and select_2 for row 1, and the saved message names only the first
        // candidate.
        tap(list, 0);
        tap(list, 1);
        tap(list, 1);
        assertEquals(R.drawable.select_1, res(list.getChildAt(0).findViewById(R.id.select_icon)));
        assertEquals(R.drawable.select_2, res(list.getChildAt(1).findViewById(R.id.select_icon)));
        click(assistants, R.id.save);
        PopupWindow saved = waitForPopup(null);
        assertEquals("助理设置已保存，当前助理：赵静", popupText(saved, R.id.text3));
        popupClick(saved, R.id.btn_myinfo_sure);
        assertTrue(assistants.isFinishing());

        // Saving again with nothing ticked reads back the server's list.
        AssistantActivity again = go(setting, R.id.assistant, AssistantActivity.class);
        ListView list2 = again.findViewById(R.id.list_item);
        // Here only the child count is awaited; the names are not checked again.
        waitUntil("candidates", () -> list2.getChildCount() == 2);
        click(again, R.id.save);
        PopupWindow read = waitForPopup(saved);
        assertEquals("助理设置已保存，当前助理：赵静", popupText(read, R.id.text3));
        popupClick(read, R.id.btn_myinfo_cancel);

        serverFails();
        AssistantActivity failed = go(setting, R.id.assistant, AssistantActivity.class);
        // After serverFails two hints are expected: one when the list load fails and one when the
        // save fails.
        waitForFailureHint(); // the list
        click(failed, R.id.save);
        waitForFailureHint(); // the save
    }

    @Test
    public void pointsListGetAndConfirm() {
        IntergralActivity points = go(profile(), R.id.integral, IntergralActivity.class);
        ListView list = points.findViewById(R.id.list_item);
        // The points texts are asserted without waiting, so the screen must fill them while it is
        // being created.
        assertEquals(List.of("回复问诊 +10积分", "发布资料 +5积分", "每日登录 +1积分"), texts(list, R.id.context));
        GetIntergralActivity get = go(points, R.id.get, GetIntergralActivity.class);
        // The two options act as a pair: the clicked one gets intergral_select_1 and the other
        // gets intergral_select_2, and clicking select_1 afterwards swaps them back.
        click(get, R.id.select_2);
        assertEquals(R.drawable.intergral_select_1, res(get.findViewById(R.id.select_2)));
        assertEquals(R.drawable.intergral_select_2, res(get.findViewById(R.id.select_1)));
        click(get, R.id.select_1);
        assertEquals(R.drawable.intergral_select_1, res(get.findViewById(R.id.select_1)));
        assertEquals(R.drawable.intergral_select_2, res(get.findViewById(R.id.select_2)));
        for (int id : new int[]{R.id.confirm, R.id.return_}) {
            IntergralConfirmActivity confirm = go(get, R.id.confirm, IntergralConfirmActivity.class);
            click(confirm, id);
            assertTrue(confirm.isFinishing());
        }
        click(get, R.id.return_);
        click(points, R.id.return_);
        assertTrue(get.isFinishing() && points.isFinishing());
    }

    @Test
    public void myDictionaryTypesPagesDeleteAndAdd() throws Exception {
        AppActivity app = profile();
        MyDictionaryActivity dict = go(app, R.id.dictionary, MyDictionaryActivity.class);
        ListView list = list(dict);
        // The first page of type 1 holds five entries; a pull-up loads the next page and adds two,
        // making seven.
        waitUntil("type 1", () -> texts(list, R.id.tchar).size() == 5);
        assertEquals("检查结果正常，请放心", texts(list, R.id.tchar).get(0));
        pullUp(dict);
        waitUntil("page 2", () -> texts(list, R.id.tchar).size() == 7);
        assertEquals("请按时服药，注意休息", texts(list, R.id.tchar).get(6));

        click(dict, R.id.but2);
        List<String> type2 = List.of("慢性心力衰竭", "高脂血症", "心律失常", "冠状动脉粥样硬化性心脏病", "2型糖尿病");
        waitUntil("type 2", () -> texts(list, R.id.tchar).equals(type2));
        // tap takes raw positions with headers counted, while rows drops headers. Raw position 3
        // is row 1 ("高脂血症"), so two header positions come first, and only that row gets choice_1.
        tap(list, 3);
        assertEquals(R.drawable.choice_1, res(rows(list).get(1).findViewById(R.id.icon)));
        assertEquals(R.drawable.choice_2, res(rows(list).get(0).findViewById(R.id.icon)));
        click(dict, R.id.delete);
        waitUntil("deleted", () -> texts(list, R.id.tchar).size() == 4);
        assertFalse(texts(list, R.id.tchar).contains("高脂血症"));
        // A fresh dictionary screen reads the list back from the server.
        MyDictionaryActivity reopened = go(app, R.id.dictionary, MyDictionaryActivity.class);
        waitUntil("reopened", () -> texts(list(reopened), R.id.tchar).size() == 5);
        click(reopened, R.id.but2);
        waitUntil("type 2 again", () -> texts(list(reopened), R.id.tchar).contains("原发性高血压"));
        assertFalse(texts(list(reopened), R.id.tchar).contains("高脂血症"));

        click(dict, R.id.but1);
        waitUntil("type 1", () -> texts(list, R.id.tchar).size() == 5);
        // Add is started from type 1. The add screen then switches to type 2, and the result it
        // returns makes the dictionary show type 2 with the new entry at index 0.
        Intent started = waitForStartedAfter(dict, R.id.add_dictionary, AddDictionaryActivity.class);
        AddDictionaryActivity add = open(AddDictionaryActivity.class, started);
        click(add, R.id.but2);
        type(add, R.id.entry, "高尿酸血症");
        click(add, R.id.confirm);
        PopupWindow added = waitForPopup(null);
        assertEquals("词条添加成功！", popupText(added, R.id.text3));
        popupClick(added, R.id.btn_myinfo_sure);
        assertEquals(1, Shadows.shadowOf(add).getResultCode());
        // receiveResult hands the add screen's result back to the dictionary by hand, as the
        // system would when the add screen finishes.
        Shadows.shadowOf(dict).receiveResult(started, 1, Shadows.shadowOf(add).getResultIntent());
        waitUntil("type 2 with the entry", () -> texts(list, R.id.tchar).indexOf("高尿酸血症") == 0);

        serverFails();
        pullUp(dict);
        waitForFailureHint();
        // After the failed page load the pull-to-refresh list must leave its refreshing state, or
        // a later pull-up would not start.
        assertFalse(((PullToRefreshListView) dict.findViewById(R.id.list_item)).isRefreshing());
        // Raw position 2 is row 0, the entry just added, which must still be first after the
        // failed delete.
        tap(list, 2);
        click(dict, R.id.delete);
        waitForFailureHint();
        assertEquals("高尿酸血症", texts(list, R.id.tchar).get(0));
        AddDictionaryActivity failed = go(dict, R.id.add_dictionary, AddDictionaryActivity.class);
        type(failed, R.id.entry, "低钾血症");
        click(failed, R.id.confirm);
        waitForFailureHint();
    }

    @Test
    public void addCancelKeepsTheTypeAndRefusalsShowTheServerMessage() {
        AppActivity app = profile();
        MyDictionaryActivity dict = go(app, R.id.dictionary, MyDictionaryActivity.class);
        waitUntil("type 1", () -> texts(list(dict), R.id.tchar).size() == 5);
        Intent started = waitForStartedAfter(dict, R.id.add_dictionary, AddDictionaryActivity.class);
        AddDictionaryActivity add = open(AddDictionaryActivity.class, started);
        // An empty entry is refused with a dialog before anything is sent.
        click(add, R.id.confirm);
        assertEquals("词条内容不能为空", dialogMessage());
        click(add, R.id.but2);
        type(add, R.id.entry, "低钾血症");
        click(add, R.id.confirm);
        // Cancelling the success popup still leaves a result intent that carries type "2", so the
        // dictionary switches to the type the entry was added under.
        popupClick(waitForPopup(null), R.id.btn_myinfo_cancel);
        Intent result = Shadows.shadowOf(add).getResultIntent();
        assertEquals("2", result.getStringExtra("type"));
        Shadows.shadowOf(dict).receiveResult(started, 1, result);
        waitUntil("type 2 with the entry", () -> texts(list(dict), R.id.tchar).indexOf("低钾血症") == 0);

        LocationActivity location = go(go(app, R.id.setting, SettingActivity.class), R.id.location, LocationActivity.class);
        // An address of only spaces counts as empty: a dialog shows, and no "workAdress" key is
        // written at all.
        type(location, R.id.workAdress, "  ");
        click(location, R.id.confirm);
        assertEquals("就诊地址不能为空", dialogMessage());
        assertFalse(location.getSharedPreferences("share", Context.MODE_PRIVATE).contains("workAdress"));

        // A refused delete (the session has expired) keeps the row.
        dict.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        // Raw position 2 is again row 0, the entry added above.
        tap(list(dict), 2);
        click(dict, R.id.delete);
        assertEquals("登录已过期，请重新登录", dialogMessage());
        assertEquals("低钾血症", texts(list(dict), R.id.tchar).get(0));
    }

    @Test
    public void anEmptyDictionaryTakesATypeTapAndItsFirstEntry() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login repeats the steps in full with another account so the dictionary starts with
        // no entries for both types.
        type(login, R.id.phoneNum, "13800000003"); // a doctor with no entries
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login_but);
        AppActivity app = open(AppActivity.class, waitForStarted(login, AppActivity.class));
        click(app, R.id.fragment_tab3);
        MyDictionaryActivity dict = go(app, R.id.dictionary, MyDictionaryActivity.class);
        // the main screen's tabs may still show their own dialogs (this doctor follows no patients)
        BooleanSupplier loaded = () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(R.id.tipTextView) != null);
        waitUntil("the empty list", loaded);
        click(dict, R.id.but2);
        waitUntil("the empty list", loaded);
        Intent started = waitForStartedAfter(dict, R.id.add_dictionary, AddDictionaryActivity.class);
        AddDictionaryActivity add = open(AddDictionaryActivity.class, started);
        type(add, R.id.entry, "请按医嘱服药");
        click(add, R.id.confirm);
        popupClick(waitForPopup(null), R.id.btn_myinfo_sure);
        Shadows.shadowOf(dict).receiveResult(started, 1, Shadows.shadowOf(add).getResultIntent());
        waitUntil("the first entry", () -> texts(list(dict), R.id.tchar).equals(List.of("请按医嘱服药")));
    }

    @Test
    public void pickerFillsTheNewMessageBoxFromBothTypesAndLaterPages() throws Exception {
        AppActivity app = login();
        click(app, R.id.fragment_tab2);
        ExpandableListView patients = app.findViewById(R.id.home_expandableListView);
        waitUntil("patients", () -> patients.getExpandableListAdapter() != null);
        // The group is expanded and the looper idled so its child views are laid out before the
        // flat position is looked up.
        patients.expandGroup(0);
        ShadowLooper.idleMainLooper();
        int flat = patients.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // The child's flat position is turned into a child index by subtracting the first visible
        // position, as tap does below.
        patients.performItemClick(patients.getChildAt(flat - patients.getFirstVisiblePosition()), flat, 0);
        PatientInfoActivity info = open(PatientInfoActivity.class, waitForStarted(app, PatientInfoActivity.class));
        NewSendActivity send = go(info, R.id.consent_text, NewSendActivity.class);
        Intent started = waitForStartedAfter(send, R.id.dictionary, DictionaryActivity.class);
        DictionaryActivity picker = open(DictionaryActivity.class, started);
        ListView list = list(picker);
        waitUntil("entries", () -> texts(list, R.id.tchar).size() == 5);
        // Raw positions 2, 3 and 4 are rows 0 to 2. Position 3 is tapped twice, so it ends
        // unselected, leaving rows 0 and 2 selected on the first page.
        tap(list, 1); // the type header: nothing happens
        tap(list, 2);
        tap(list, 3);
        tap(list, 3);
        tap(list, 4);
        pullUp(picker);
        waitUntil("page 2", () -> texts(list, R.id.tchar).size() == 7);
        // Scrolling to position 8 makes that row a child, so tap can find it through getChildAt;
        // it is row 6 of the second page.
        list.setSelection(8); // scrolled down to the new page
        tap(list, 8);
        click(picker, R.id.but2);
        waitUntil("type 2", () -> texts(list, R.id.tchar).indexOf("慢性心力衰竭") == 0);
        // Selections made under type 1 are kept after switching to type 2 and after the failed
        // pull-up. The result joins the four chosen entries with no separator.
        tap(list, 3);
        serverFails();
        pullUp(picker);
        waitForFailureHint();
        assertFalse(((PullToRefreshListView) picker.findViewById(R.id.list_item)).isRefreshing());
        click(picker, R.id.confirm);
        assertEquals(1, Shadows.shadowOf(picker).getResultCode());
        String content = Shadows.shadowOf(picker).getResultIntent().getStringExtra("content");
        assertEquals("检查结果正常，请放心高脂血症请保持心情舒畅，避免劳累请按时服药，注意休息", content);
        // The picker's result is handed to the message screen, which must put the joined text into
        // add_edit unchanged.
        Shadows.shadowOf(send).receiveResult(started, 1, Shadows.shadowOf(picker).getResultIntent());
        assertEquals(content, text(send, R.id.add_edit));
    }

    @Test
    public void floatViewIsAddedAndItsImageCallsTheListener() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A one-element array lets the lambda record the click, since a captured local must be
        // effectively final.
        boolean[] clicked = {false};
        View view = new CreateFloatUtil(activity).createFloatView(v -> clicked[0] = true);
        // The window add is processed on the main looper, so it is idled before checking that the
        // view is attached.
        ShadowLooper.idleMainLooper();
        assertTrue(view.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, ((WindowManager.LayoutParams) view.getLayoutParams()).type);
        view.findViewById(R.id.exchange).performClick();
        assertTrue(clicked[0]);
        // The requested permissions are read from the app's package info, so the manifest itself
        // must list SYSTEM_ALERT_WINDOW.
        String[] asked = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.SYSTEM_ALERT_WINDOW));
    }

    // ---- helpers ----

    /** Logs in and shows the profile tab. */
    private AppActivity profile() {
        AppActivity app = login();
        click(app, R.id.fragment_tab3);
        return app;
    }

    /** Clicks a view that starts the next screen and opens it. */
    private static <T extends Activity> T go(Activity from, int id, Class<T> type) {
        return open(type, waitForStartedAfter(from, id, type));
    }

    private static Intent waitForStartedAfter(Activity from, int id, Class<? extends Activity> type) {
        // Pending main-thread work is run first, so the click lands on a screen that has finished
        // its earlier steps.
        ShadowLooper.idleMainLooper();
        click(from, id);
        return waitForStarted(from, type);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity activity) {
        // The list is wrapped by a pull-to-refresh view; the inner ListView is what holds the
        // adapter and the items.
        return ((PullToRefreshListView) activity.findViewById(R.id.list_item)).getRefreshableView();
    }

    /** The rows the list's own adapter builds (headers and footers left out). */
    private static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Lists with headers or footers wrap their adapter, so it is unwrapped to count only data
        // rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<View> rows = new ArrayList<>();
        // Each row is built fresh through getView with no view to reuse, so rows that are off
        // screen are read too. A missing adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // Every row must hold a TextView with that id, or the call fails with a
            // NullPointerException.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the row at a raw list position (headers counted), as a finger does. */
    private static void tap(ListView list, int position) {
        ShadowLooper.idleMainLooper();
        // Only rows on screen are children, so the raw position is offset by the first visible
        // one. A row that is off screen gives a null view.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static int res(View image) {
        // The Robolectric shadow reports the resource id the drawable was loaded from, which is
        // what the R.drawable checks compare.
        return Shadows.shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Waits for a popup other than the given one to show. */
    private static PopupWindow waitForPopup(PopupWindow before) {
        PopupWindow[] p = new PopupWindow[1];
        // The lambda stores each candidate in the array while it tests it, so the popup that
        // passes is the one returned. It must be non-null, differ from before and be showing.
        waitUntil("popup", () -> (p[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && p[0] != before && p[0].isShowing());
        return p[0];
    }

    private static String popupText(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    private static void popupClick(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    /** Waits for the server's reply dialog and returns its message. */
    private static String dialogMessage() {
        // The latest dialog is noted first, so only a dialog shown after this call, one with a
        // platform message view, is taken.
        Dialog before = ShadowDialog.getLatestDialog();
        Dialog[] d = new Dialog[1];
        waitUntil("dialog", () -> (d[0] = ShadowDialog.getLatestDialog()) != before && d[0].findViewById(android.R.id.message) != null);
        String message = ((TextView) d[0].findViewById(android.R.id.message)).getText().toString();
        // The dialog is dismissed once read, so it no longer stays open over the screen for the
        // steps that follow.
        d[0].dismiss();
        return message;
    }
}
