/*
 * Robolectric tests drive the start screen and the game screen through clicks, menu calls and
 * looper time. Each test gets a fresh, fully set-up start screen. The helpers build a game screen
 * from an intent and return its cards sorted by face, so that clicking them in order matches every
 * pair without a miss. Toast text, started intents, drawable resource ids and default shared
 * preferences serve as the observable results.
 */
package ralvavia.co.il.memorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

    /**
     * setup() carries the start screen through create, start and resume, so the record label is
     * already filled in.
     */
    private final ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = start.get();

    private String record3x2() {
        return ((TextView) activity.findViewById(R.id.record3x2TV)).getText().toString();
    }

    // the face-down cards of a new game, each pair side by side
    private static List<View> cards(Intent intent) {
        // getTouchables returns only the views that currently have a click listener, which here
        // means the face-down cards of the new board.
        List<View> cards = Robolectric.buildActivity(Main2Activity.class, intent).setup().get()
                .findViewById(R.id.board).getTouchables();
        // Sorting by face tag puts each pair at indexes 2k and 2k+1.
        cards.sort(Comparator.comparing(card -> (Integer) card.getTag()));
        return cards;
    }

    private static void play(List<View> cards) {
        for (View card : cards) {
            card.performClick();
        }
    }

    private static int shown(View card) {
        // Reads which drawable resource the card is showing, either its face tag or the card back.
        return shadowOf(((ImageView) card).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startScreenShowsTheStoredRecordOnResume() {
        // With no stored record, the label ends right after the prefix.
        assertEquals("Best Record: ", record3x2());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("gameRecord3x2", "12").commit();
        // The label is read again on resume, so pausing and resuming shows the value that was just
        // written.
        start.pause().resume();
        assertEquals("Best Record: 12", record3x2());
    }

    @Test
    public void eachSizeButtonStartsTheGameWithItsSize() {
        int[] buttons = {R.id.gameSize2x2SelectionBtn, R.id.gameSize3x2SelectionBtn, R.id.gameSize4x3SelectionBtn,
                R.id.gameSize4x4SelectionBtn, R.id.gameSize5x4SelectionBtn, R.id.gameSize6x4SelectionBtn};
        // Some buttons send the smaller side first, such as "2x3" for the 3x2 button, and the game
        // screen orders the sides itself.
        String[] sizes = {"2x2", "2x3", "3x4", "4x4", "5x4", "6x4"};
        for (int i = 0; i < 6; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
            assertEquals(sizes[i], started.getStringExtra("gameSize"));
        }
    }

    @Test
    public void optionsMenuItemsActByTitle() {
        // A PopupMenu supplies an empty Menu for the start screen to fill with its items.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals("Available Soon...", ShadowToast.getTextOfLatestToast());
        activity.onOptionsItemSelected(menu.getItem(1));
        assertEquals("Noa Tal 2016", ShadowToast.getTextOfLatestToast());
        activity.onOptionsItemSelected(menu.getItem(2));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ralvavia.co.il.memorygame", rate.getDataString());
        activity.onOptionsItemSelected(menu.getItem(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wholeGameFromItsButtonSetsTheRecord() {
        activity.findViewById(R.id.gameSize3x2SelectionBtn).performClick();
        List<View> cards = cards(shadowOf(activity).getNextStartedActivity());
        // The 3x2 board has 3 rows of 2 cards each.
        assertEquals(2, ((View) cards.get(0).getParent()).getTouchables().size());
        start.pause();
        // The three sorted pairs are matched in three moves with no miss, and this finishes the
        // game.
        play(cards);
        assertEquals("Well done! 3 moves", ShadowToast.getTextOfLatestToast());
        assertTrue(((Activity) cards.get(0).getContext()).isFinishing());
        start.resume();
        assertEquals("Best Record: 3", record3x2());
    }

    @Test
    public void mismatchTurnsBackAfterAPauseAndOnlyALowerResultIsKept() {
        Intent intent = new Intent().putExtra("gameSize", "2x2");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // The seeded record is 10, and a perfect 2x2 game takes 2 moves, so the record drops to
        // "2".
        settings.edit().putString("gameRecord2x2", "10").commit();
        play(cards(intent));
        assertEquals("2", settings.getString("gameRecord2x2", ""));

        List<View> cards = cards(intent);
        cards.get(0).performClick();
        // The second click does nothing because the card has lost its listener while face up.
        cards.get(0).performClick();
        // Cards 0 and 2 hold different faces, so this is a mismatch and counts as move 1.
        cards.get(2).performClick();
        // This click is ignored while the mismatch is pending, so card 1 stays face down.
        cards.get(1).performClick();
        assertEquals(cards.get(0).getTag(), shown(cards.get(0)));
        assertEquals(R.drawable.card_back, shown(cards.get(1)));
        // Advancing the main looper by a second runs the delayed turn-back task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.card_back, shown(cards.get(2)));
        // The two matched pairs add 2 moves, for 3 in total, and 3 is not below the record of 2,
        // so the record stays "2".
        play(cards);
        assertEquals("Well done! 3 moves", ShadowToast.getTextOfLatestToast());
        assertEquals("2", settings.getString("gameRecord2x2", ""));
    }
}
