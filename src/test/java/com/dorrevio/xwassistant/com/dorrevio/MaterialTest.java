/*
 * Exercises the material library and its article and category screens under Robolectric against
 * the local server. It covers listing, filtering by department and topic, paging by pull-up,
 * deleting, viewing, editing and publishing articles, and adding, deleting and picking categories.
 * openLibrary logs in, walks to the library through the "me" tab and keeps the intent it started,
 * which reopenLibrary reuses to build fresh copies that reread the server's state. Screens are
 * built separately, so a child's result code and intent are passed to its parent with a direct
 * receiveResult call. Failure paths switch the server property between the working URL and the one
 * serverFails installs.
 */
package com.dorrevio.xwassistant.com.dorrevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.AppActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.ArticleDetailActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.CompileArticleActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.MaterialActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.MaterialClassifyActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.NewClassifyActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.MClistInfoResultData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MaterialTest extends JobTestBase {
    /**
     * Set by openLibrary and read by reopenLibrary, so each test must call openLibrary before
     * reopening.
     */
    private Intent libraryIntent;

    @Test
    public void libraryListsFiltersPagesAndDeletes() throws Exception {
        MaterialActivity library = openLibrary();
        // The first page holds these five seeded titles in this order.
        assertEquals(List.of("高血压患者的饮食原则", "术后伤口护理要点", "降压药的正确服用方法", "糖尿病患者如何运动", "卧床患者如何预防压疮"),
                texts(library, R.id.title));
        View first = rows(library).get(0);
        assertEquals("张明", text(first, R.id.name));
        // The seeded article is dated the day before today at 08:00, so the expected text is built
        // from the current date minus one day.
        assertEquals(LocalDate.now().minusDays(1) + " 08:00", text(first, R.id.time));
        assertTrue(text(first, R.id.brief).startsWith("高血压患者每日食盐应少于5克"));
        // The icon loads asynchronously, so the row is polled until its ImageView has a drawable.
        waitUntil("icon", () -> ((ImageView) first.findViewById(R.id.icon)).getDrawable() != null);

        pullUp(library);
        // Page 2 adds three rows, 5 + 3 = 8, which subList(5, 8) then reads.
        waitUntil("page 2", () -> rows(library).size() == 8);
        assertEquals(List.of("冠心病患者的日常保健", "低盐饮食小窍门", "心衰患者的液体管理"), texts(library, R.id.title).subList(5, 8));

        click(library, R.id.but2);
        // but2 applies the department filter: five articles across both pages.
        waitUntil("my department", () -> rows(library).size() == 5);
        assertEquals(List.of("高血压患者的饮食原则", "降压药的正确服用方法", "糖尿病患者如何运动", "冠心病患者的日常保健", "低盐饮食小窍门"),
                texts(library, R.id.title));
        click(library, R.id.but1);
        // Back to all articles, detected by the return of one that the department filter dropped.
        waitUntil("all", () -> texts(library, R.id.title).contains("术后伤口护理要点"));

        click(library, R.id.select);
        ListView topics = popup().getContentView().findViewById(R.id.select_list);
        // The topic list fills only after its request returns, so the adapter is awaited before
        // reading it.
        waitUntil("topics", () -> topics.getAdapter() != null);
        assertEquals(List.of("饮食", "用药", "运动"), listTexts(topics, R.id.context));
        // Clicking position 1 picks 用药. The header shows it, the popup closes, and the list
        // narrows to that topic's three articles.
        topics.performItemClick(topics.getAdapter().getView(1, null, topics), 1, 1);
        assertEquals("用药", ((TextView) library.findViewById(R.id.show_select)).getText().toString());
        assertFalse(popup().isShowing());
        waitUntil("topic", () -> rows(library).size() == 3);
        assertEquals(List.of("降压药的正确服用方法", "冠心病患者的日常保健", "心衰患者的液体管理"), texts(library, R.id.title));

        rows(library).get(0).findViewById(R.id.delete).performClick();
        // Deleting removes the row from the filtered list at once, 3 to 2.
        waitUntil("row deleted", () -> rows(library).size() == 2);
        // A fresh copy rereads the server: 8 articles minus the deleted one leaves 7, of which the
        // first page shows 5.
        MaterialActivity again = reopenLibrary();
        assertFalse(texts(again, R.id.title).contains("降压药的正确服用方法"));
        assertEquals(5, rows(again).size());

        // Both URLs are kept so later steps can switch between the working and the failing server
        // without restarting either.
        String ok = System.getProperty("xwassistant.server");
        serverFails();
        String bad = System.getProperty("xwassistant.server");
        // A failed delete keeps all five rows.
        rows(again).get(0).findViewById(R.id.delete).performClick();
        waitForFailureHint();
        assertEquals(5, rows(again).size());
        // The more button and a pull-up also end in the failure hint while the server fails.
        click(again, R.id.more);
        waitForFailureHint();
        pullUp(again);
        waitForFailureHint();
        System.setProperty("xwassistant.server", ok);
        // A failed pull-up does not stop the next one from loading page 2: 5 + 2 = 7 rows, all
        // remaining articles.
        pullUp(again);
        waitUntil("page 2 after a failed pull-up", () -> rows(again).size() == 7);
        System.setProperty("xwassistant.server", bad);
        // A failed department filter leaves the list empty instead of keeping the old rows.
        click(again, R.id.but2);
        waitForFailureHint();
        assertTrue(rows(again).isEmpty());
        assertEquals(list(again).getAdapter().getCount(), list(again).getCount()); // the list view knows its rows went
    }

    @Test
    public void emptyLibraryOffersToAddAnArticle() {
        MaterialActivity library = openLibrary();
        // Deleting one page can reveal another on reopening. So deleteAll repeats until a reopened
        // library is empty, which shows when the reply brings an AlertDialog instead of rows.
        while (!rows(library).isEmpty()) {
            deleteAll(library);
            library = open(MaterialActivity.class, libraryIntent);
            // A final copy, because the lambda cannot capture the reassigned library variable.
            MaterialActivity reopened = library;
            waitUntil("reply", () -> !rows(reopened).isEmpty() || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("没有资料库文章，是否去添加文章?", dialogText(offer));
        // Accepting the offer opens the editor and passes along the three categories.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent edit = waitForStarted(library, CompileArticleActivity.class);
        assertEquals(3, ((List<?>) edit.getSerializableExtra("mClistInfoResultDatas")).size());
    }

    @Test
    public void articleShowsEditsAndDeletes() throws Exception {
        MaterialActivity library = openLibrary();
        // The first row is article 701, and its click passes that id to the detail screen.
        rows(library).get(0).performClick();
        Intent detailIntent = waitForStarted(library, ArticleDetailActivity.class);
        assertEquals("701", detailIntent.getStringExtra("articleId"));
        ArticleDetailActivity detail = open(ArticleDetailActivity.class, detailIntent);
        waitUntil("article", () -> text(detail, R.id.name).equals("高血压患者的饮食原则"));
        assertEquals("张明", text(detail, R.id.title_));
        assertEquals(LocalDate.now().minusDays(1) + " 08:00", text(detail, R.id.time));
        assertTrue(text(detail, R.id.context).startsWith("高血压患者每日食盐应少于5克"));
        // Waits until the loading dialog shown while categories load has closed before the menu is
        // used.
        waitUntil("categories", () -> !ShadowDialog.getLatestDialog().isShowing());

        click(detail, R.id.more);
        PopupWindow more = popup();
        // but1 of the more popup opens the editor, filled from the shown article.
        more.getContentView().findViewById(R.id.but1).performClick();
        Intent editIntent = waitForStarted(detail, CompileArticleActivity.class);
        CompileArticleActivity edit = open(CompileArticleActivity.class, editIntent);
        assertEquals("高血压患者的饮食原则", text(edit, R.id.title));
        assertEquals("张明", text(edit, R.id.author));
        assertEquals("饮食", text(edit, R.id.classify));
        type(edit, R.id.title, "高血压饮食原则（修订）");
        type(edit, R.id.author, "赵静");
        type(edit, R.id.context, "每日食盐少于5克。");
        click(edit, R.id.save);
        // A saved edit returns result code 2; a published article, a deletion and a new category
        // return 1.
        waitUntil("saved", () -> Shadows.shadowOf(edit).getResultCode() == 2);
        confirmHint(edit, "文章修改成功");
        // Handing the editor's result to the detail updates its fields at once from the result
        // intent.
        Shadows.shadowOf(detail).receiveResult(editIntent, 2, Shadows.shadowOf(edit).getResultIntent());
        assertEquals("高血压饮食原则（修订）", text(detail, R.id.name));
        assertEquals("赵静", text(detail, R.id.title_));
        assertEquals("每日食盐少于5克。", text(detail, R.id.context));

        // A new detail screen built from the same intent rereads the server, which shows the edit
        // was stored.
        ArticleDetailActivity reread = open(ArticleDetailActivity.class, detailIntent);
        waitUntil("edited article", () -> text(reread, R.id.context).equals("每日食盐少于5克。"));
        waitUntil("categories", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(reread, R.id.more);
        popup().getContentView().findViewById(R.id.but3).performClick();
        waitUntil("deleted", () -> Shadows.shadowOf(reread).getResultCode() == 1);
        confirmHint(reread, "文章已删除");
        // The library drops the row it opened, leaving the other four titles.
        Shadows.shadowOf(library).receiveResult(detailIntent, 1, Shadows.shadowOf(reread).getResultIntent());
        assertEquals(List.of("术后伤口护理要点", "降压药的正确服用方法", "糖尿病患者如何运动", "卧床患者如何预防压疮"), texts(library, R.id.title));
        // A fresh library confirms the deletion on the server.
        assertEquals("术后伤口护理要点", texts(reopenLibrary(), R.id.title).get(0));

        // Editing again starts from the edited article.
        more.getContentView().findViewById(R.id.but1).performClick();
        CompileArticleActivity second = open(CompileArticleActivity.class, waitForStarted(detail, CompileArticleActivity.class));
        assertEquals("高血压饮食原则（修订）", text(second, R.id.title));
        assertEquals("每日食盐少于5克。", text(second, R.id.context));
        // With the server failing, saving, deleting and reopening the article each end in the
        // failure hint, and the editor stays open.
        serverFails();
        click(second, R.id.save);
        waitForFailureHint();
        assertFalse(second.isFinishing());
        more.getContentView().findViewById(R.id.but3).performClick();
        waitForFailureHint();
        open(ArticleDetailActivity.class, detailIntent);
        waitForFailureHint();
    }

    @Test
    public void newArticleWithPickedAddedAndDeletedCategories() throws Exception {
        MaterialActivity library = openLibrary();
        click(library, R.id.more);
        // The more button opens an empty editor for a new article.
        Intent editIntent = waitForStarted(library, CompileArticleActivity.class);
        CompileArticleActivity edit = open(CompileArticleActivity.class, editIntent);

        click(edit, R.id.classify);
        Intent pickIntent = waitForStarted(edit, MaterialClassifyActivity.class);
        MaterialClassifyActivity pick = open(MaterialClassifyActivity.class, pickIntent);
        // Three categories are seeded.
        waitUntil("categories", () -> categories(pick).size() == 3);
        click(pick, R.id.add);
        Intent newIntent = waitForStarted(pick, NewClassifyActivity.class);
        NewClassifyActivity add = open(NewClassifyActivity.class, newIntent);
        type(add, R.id.title, "康复");
        click(add, R.id.confirm);
        waitUntil("added", () -> Shadows.shadowOf(add).getResultCode() == 1);
        confirmHint(add, "分类添加成功");
        Shadows.shadowOf(pick).receiveResult(newIntent, 1, Shadows.shadowOf(add).getResultIntent());
        // The added category is appended after the three seeded ones.
        assertEquals(List.of("饮食", "用药", "运动", "康复"), categories(pick));

        ListView list = pick.findViewById(R.id.list_item);
        // Selects the fourth row, the one just added, before deleting it.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        click(pick, R.id.delete);
        waitUntil("category deleted", () -> categories(pick).size() == 3);
        // The last row was the selected one: the selection goes back to the first row.
        click(pick, R.id.confirm);
        // The first row's category, 饮食, comes back in the mClistInfoResultData extra.
        assertEquals("饮食", ((MClistInfoResultData) Shadows.shadowOf(pick).getResultIntent().getSerializableExtra("mClistInfoResultData")).getTitle());
        // A new picker reads three categories from the server, so the deletion was stored.
        MaterialClassifyActivity picker = open(MaterialClassifyActivity.class, pickIntent);
        waitUntil("categories", () -> categories(picker).size() == 3);
        assertEquals(List.of("饮食", "用药", "运动"), categories(picker));
        String ok = System.getProperty("xwassistant.server");
        serverFails();
        String bad = System.getProperty("xwassistant.server");
        // A failed delete keeps the three rows.
        click(picker, R.id.delete);
        waitForFailureHint();
        assertEquals(3, categories(picker).size());
        MaterialClassifyActivity offline = open(MaterialClassifyActivity.class, pickIntent);
        waitForFailureHint();
        // A new-category result that reaches a picker whose load failed does not close it.
        Shadows.shadowOf(offline).receiveResult(newIntent, 1, Shadows.shadowOf(add).getResultIntent());
        assertFalse(offline.isFinishing());
        System.setProperty("xwassistant.server", ok);
        ListView choices = picker.findViewById(R.id.list_item);
        // Position 2 is 运动; confirming makes it the result that the editor receives and shows.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        click(picker, R.id.confirm);
        Intent picked = Shadows.shadowOf(picker).getResultIntent();
        assertEquals("运动", ((MClistInfoResultData) picked.getSerializableExtra("mClistInfoResultData")).getTitle());
        Shadows.shadowOf(edit).receiveResult(pickIntent, 1, picked);
        assertEquals("运动", text(edit, R.id.classify));

        type(edit, R.id.title, "老年人散步的好处");
        type(edit, R.id.author, "张明");
        type(edit, R.id.context, "每天散步半小时，有助于控制血压和血糖。");
        // The first save meets the failing server; the second, on the working one, publishes with
        // result 1.
        System.setProperty("xwassistant.server", bad);
        click(edit, R.id.save);
        waitForFailureHint();
        System.setProperty("xwassistant.server", ok);
        click(edit, R.id.save);
        waitUntil("published", () -> Shadows.shadowOf(edit).getResultCode() == 1);
        confirmHint(edit, "文章发布成功");
        // The library gets code 1 with no intent, reloads, and shows the new article first with
        // its text as the brief.
        Shadows.shadowOf(library).receiveResult(editIntent, 1, null);
        waitUntil("reloaded", () -> !rows(library).isEmpty() && text(rows(library).get(0), R.id.title).equals("老年人散步的好处"));
        assertEquals("每天散步半小时，有助于控制血压和血糖。", text(rows(library).get(0), R.id.brief));
    }

    @Test
    public void incompleteArticleIsNotSent() {
        MaterialActivity library = openLibrary();
        click(library, R.id.more);
        CompileArticleActivity edit = open(CompileArticleActivity.class, waitForStarted(library, CompileArticleActivity.class));
        click(edit, R.id.save);
        // Saving an empty form shows the completeness hint.
        assertEquals("请完善您要发布的资料信息！", dialogText(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        type(edit, R.id.title, "标题");
        type(edit, R.id.author, "张明");
        type(edit, R.id.context, "正文");
        // Title, author and text are filled but no category was picked, so the same hint appears
        // and the result stays RESULT_CANCELED.
        click(edit, R.id.save);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("请完善您要发布的资料信息！", dialogText(hint));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(edit).getResultCode());
        // Nothing was published: the first title is unchanged.
        assertEquals("高血压患者的饮食原则", texts(reopenLibrary(), R.id.title).get(0));
    }

    @Test
    public void refusalsShowTheServersMessage() {
        MaterialActivity library = openLibrary();
        // stale is loaded before the deletion, so its rows still include the deleted article.
        MaterialActivity stale = reopenLibrary();
        rows(library).get(0).findViewById(R.id.delete).performClick();
        waitUntil("deleted", () -> rows(library).size() == 4);
        rows(stale).get(0).findViewById(R.id.delete).performClick();
        // Deleting the same article from the stale copy brings the server's refusal, and the stale
        // list keeps its five rows.
        waitUntil("refused", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("文章不存在", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(5, rows(stale).size());

        // Opening the deleted article shows the hint popup, whose button closes the detail screen.
        rows(stale).get(0).performClick();
        ArticleDetailActivity gone = open(ArticleDetailActivity.class, waitForStarted(stale, ArticleDetailActivity.class));
        waitUntil("refused", () -> popup() != null && popup().isShowing());
        confirmHint(gone, "文章不存在或已删除");

        NewClassifyActivity add = open(NewClassifyActivity.class, new Intent(library, NewClassifyActivity.class));
        type(add, R.id.title, "饮食");
        // A category name that already exists is refused with the server's message, and no result
        // is set.
        click(add, R.id.confirm);
        waitUntil("refused", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("分类“饮食”已存在", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(add).getResultCode());
    }

    // ---- helpers ----

    private MaterialActivity openLibrary() {
        AppActivity app = login();
        // fragment_tab3 selects the "me" tab, which holds the material row.
        click(app, R.id.fragment_tab3);
        click(app, R.id.material);
        libraryIntent = waitForStarted(app, MaterialActivity.class);
        // Returned through reopenLibrary, so the caller gets a library whose rows are loaded.
        return reopenLibrary();
    }

    private MaterialActivity reopenLibrary() {
        MaterialActivity library = open(MaterialActivity.class, libraryIntent);
        // Needs a non-empty library; on an empty one waitUntil fails after 10 seconds.
        waitUntil("articles", () -> !rows(library).isEmpty());
        return library;
    }

    private static void deleteAll(Activity library) {
        // Always deletes row 0 and waits for the count to drop by one: starting at 5 it waits for
        // 4, 3, 2, 1 and 0. left is copied because the lambda needs an effectively final value.
        for (int n = rows(library).size(); n > 0; n--) {
            rows(library).get(0).findViewById(R.id.delete).performClick();
            int left = n - 1;
            waitUntil("deleted", () -> rows(library).size() == left);
        }
    }

    private static PopupWindow popup() {
        // The latest popup of the whole application, which can be null before any popup has shown.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Checks the message of the hint popup and presses its button, which closes the screen. */
    private static void confirmHint(Activity activity, String message) {
        PopupWindow hint = popup();
        assertTrue(hint.isShowing());
        // text3 holds the message of the hint popup and btn_myinfo_sure its button.
        assertEquals(message, text(hint.getContentView(), R.id.text3));
        hint.getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        assertTrue(activity.isFinishing());
    }

    private static String dialogText(Dialog dialog) {
        // An id of 0 makes text read the given view itself instead of searching its children.
        return text(dialog.findViewById(android.R.id.message), 0);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id), 0);
    }

    private static String text(View view, int id) {
        View v = id == 0 ? view : view.findViewById(id);
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }

    private static ListView list(Activity library) {
        return ((PullToRefreshListView) library.findViewById(R.id.list_item)).getRefreshableView();
    }

    /** The article rows as the list builds them (header and loading footer left out). */
    private static List<View> rows(Activity library) {
        ListAdapter adapter = list(library).getAdapter();
        // Only a HeaderViewListAdapter is unwrapped to reach the articles; any other adapter, or
        // none, yields no rows.
        ListAdapter articles = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : null;
        List<View> rows = new ArrayList<>();
        for (int i = 0; articles != null && i < articles.getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, so the rows reflect
            // its current data.
            rows.add(articles.getView(i, null, list(library)));
        }
        return rows;
    }

    private static List<String> texts(Activity library, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(library)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    private static List<String> listTexts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // A list with no adapter yet yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    private static List<String> categories(Activity picker) {
        // Category names are read from each row's tchar view.
        return listTexts(picker.findViewById(R.id.list_item), R.id.tchar);
    }
}
