/*
 * Runs one memory-game round on a board whose size comes from the "gameSize" extra, given as two
 * numbers joined by "x". onCreate shuffles two copies of each face into a grid of card-back
 * images, and each card's tag holds its face. onClick turns cards up one at a time and counts a
 * move for every second card. A mismatched pair blocks further clicks until a one-second delayed
 * task turns both cards back down. When the last pair is found, a lower move count is saved as the
 * record for that size and the screen closes.
 */
package ralvavia.co.il.memorygame;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/** Game screen: the pairs of the "gameSize" board, found in as few moves as can be. */
public class Main2Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * With 12 faces and two cards per face, the board can hold at most 24 cards, and rows*cols
     * must be even to fill it.
     */
    private static final int[] FACES = {R.drawable.face1, R.drawable.face2, R.drawable.face3, R.drawable.face4,
            R.drawable.face5, R.drawable.face6, R.drawable.face7, R.drawable.face8, R.drawable.face9,
            R.drawable.face10, R.drawable.face11, R.drawable.face12};

    private final Handler handler = new Handler();
    private String recordKey;
    private int pairsLeft;
    private int moves;
    // first card of a move; second, a mismatch waiting to turn back
    private ImageView first, second;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // The larger number always becomes rows. For example, "2x3" gives 3 rows and 2 columns
        // with key "gameRecord3x2" and 3 pairs.
        String[] size = getIntent().getStringExtra("gameSize").split("x");
        int a = Integer.parseInt(size[0]), b = Integer.parseInt(size[1]);
        int rows = Math.max(a, b), cols = Math.min(a, b);
        recordKey = "gameRecord" + rows + "x" + cols;
        pairsLeft = rows * cols / 2;
        List<Integer> faces = new ArrayList<>();
        for (int i = 0; i < rows * cols; i++) {
            // Integer division pairs the slots: slots 0 and 1 get face1, 2 and 3 get face2, and so
            // on.
            faces.add(FACES[i / 2]);
        }
        Collections.shuffle(faces);

        LinearLayout board = findViewById(R.id.board);
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(this);
            // Each row and each card gets weight 1 with zero size, so the grid fills the board
            // evenly.
            board.addView(row, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
            for (int c = 0; c < cols; c++) {
                ImageView card = new ImageView(this);
                card.setTag(faces.get(r * cols + c));
                turnDown(card);
                row.addView(card, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A mismatch is still waiting to turn back, so all clicks are ignored until the delayed
        // task clears both fields.
        if (second != null) {
            return;
        }
        ImageView card = (ImageView) v;
        card.setImageResource((Integer) card.getTag());
        // Removing the listener stops a face-up card from being picked again, and matched cards
        // stay this way for good.
        card.setOnClickListener(null);
        if (first == null) {
            first = card;
            return;
        }
        moves++;
        if (!first.getTag().equals(card.getTag())) {
            second = card;
            // The lambda reads the fields when it runs, which is safe because no new pair can
            // start before it clears them.
            handler.postDelayed(() -> {
                turnDown(first);
                turnDown(second);
                first = second = null;
            }, 1000);
            return;
        }
        first = null;
        if (--pairsLeft == 0) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            String record = settings.getString(recordKey, "");
            // The record is kept as a string, and an empty one means no game of this size has been
            // finished yet.
            if (record.isEmpty() || moves < Integer.parseInt(record)) {
                settings.edit().putString(recordKey, "" + moves).apply();
            }
            Toast.makeText(this, "Well done! " + moves + " moves", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Shows the back and restores this activity as the listener, so the card can be picked again.
     */
    private void turnDown(ImageView card) {
        card.setImageResource(R.drawable.card_back);
        card.setOnClickListener(this);
    }
}
