/*
 * Menu screen of a memory game: six image buttons each launch Main2Activity with a "gameSize"
 * extra and a distinct request code, while text views show the best record saved for each board
 * size. Records are read from the default shared preferences under keys built by getRecord.
 * refreshView rewrites all six labels on creation and on every resume, so a record saved while
 * playing appears once the user comes back. The options menu dispatches on item titles to show
 * messages, open a store page or finish the activity.
 */
package ralvavia.co.il.memorygame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //button on the screen
        ImageButton gameSize2x2 = findViewById(R.id.gameSize2x2SelectionBtn);
        // Every size button shares this activity as its listener, so onClick tells them apart by
        // view id.
        gameSize2x2.setOnClickListener(this);
        ImageButton gameSize3x2 = findViewById(R.id.gameSize3x2SelectionBtn);
        gameSize3x2.setOnClickListener(this);
        ImageButton gameSize4x3 = findViewById(R.id.gameSize4x3SelectionBtn);
        gameSize4x3.setOnClickListener(this);
        ImageButton gameSize4x4 = findViewById(R.id.gameSize4x4SelectionBtn);
        gameSize4x4.setOnClickListener(this);
        ImageButton gameSize5x4 = findViewById(R.id.gameSize5x4SelectionBtn);
        gameSize5x4.setOnClickListener(this);
        ImageButton gameSize6x4 = findViewById(R.id.gameSize6x4SelectionBtn);
        gameSize6x4.setOnClickListener(this);

        refreshView();
    }

    @Override
    public void onClick(View v) {
        // The extra value is the only thing telling Main2Activity which board to build, and
        // request codes run from 10 to 15 in button order.
        Intent to4activity = new Intent(this, Main2Activity.class);
        switch (v.getId()) {
            case R.id.gameSize2x2SelectionBtn:
                to4activity.putExtra("gameSize","2x2");
                startActivityForResult(to4activity,10);
                break;
            case R.id.gameSize3x2SelectionBtn:
                to4activity.putExtra("gameSize","2x3");
                startActivityForResult(to4activity,11);
                break;
            case R.id.gameSize4x3SelectionBtn:
                to4activity.putExtra("gameSize","3x4");
                startActivityForResult(to4activity,12);
                break;
            case R.id.gameSize4x4SelectionBtn:
                to4activity.putExtra("gameSize","4x4");
                startActivityForResult(to4activity,13);
                break;
            case R.id.gameSize5x4SelectionBtn:
                to4activity.putExtra("gameSize","5x4");
                startActivityForResult(to4activity,14);
                break;
            case R.id.gameSize6x4SelectionBtn:
                to4activity.putExtra("gameSize","6x4");
                startActivityForResult(to4activity,15);
                break;
            // Any other id falls back to the 4x4 board with its request code 13, using a fresh
            // intent.
            default:
                Intent to44activity = new Intent(this, Main2Activity.class);
                to44activity.putExtra("gameSize","4x4");
                startActivityForResult(to44activity,13);
                break;
        }
    }

    /**
     * Looks up the six labels on each call and fills them from getRecord; when no record exists, a
     * label ends right after "Best Record: ".
     */
    public void refreshView(){

        TextView record2x2View = findViewById(R.id.record2x2TV);
        TextView record3x2View = findViewById(R.id.record3x2TV);
        TextView record4x3View = findViewById(R.id.record4x3TV);
        TextView record4x4View = findViewById(R.id.record4x4TV);
        TextView record5x4View = findViewById(R.id.record5x4TV);
        TextView record6x4View = findViewById(R.id.record6x4TV);

        // update best records
        record2x2View.setText("Best Record: " + getRecord(2,2));
        record3x2View.setText("Best Record: " + getRecord(3,2));
        record4x3View.setText("Best Record: " + getRecord(4,3));
        record4x4View.setText("Best Record: " + getRecord(4,4));
        record5x4View.setText("Best Record: " + getRecord(5,4));
        record6x4View.setText("Best Record: " + getRecord(6,4));
    }

    private String getRecord(int x, int y){
        // The key has the form "gameRecord" + x + "x" + y, so getRecord(5,4) reads
        // "gameRecord5x4"; the value is kept as a string, and an absent key yields the empty
        // string.
        String title = "gameRecord"+ x + "x" + y;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return settings.getString(title,"");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        String title = (String) item.getTitle();
        int case_num;
        // Titles are matched by their exact text and mapped to a case number, so a menu title
        // changed in resources without updating these strings falls to the default branch.
        switch (title) {
            case "Setting":
                case_num = 0;
                break;
            case "About":
                case_num = 1;
                break;
            case "Please Rate my Application":
                case_num = 2;
                break;
            case "Exit":
                case_num = 3;
                break;
            default:
                case_num = -1;
                break;
        }
        // The value -1 from an unmatched title lands in the default branch and shows an error
        // toast.
        switch (case_num) {
            case 0:
                Toast.makeText(this, "Available Soon...", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "Noa Tal 2016", Toast.LENGTH_LONG).show();
                break;
            case 2:
                // Opens the app's store listing through an ACTION_VIEW intent, handled by
                // whichever app resolves the URL.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=ralvavia.co.il.memorygame"));
                startActivity(goToMarket);
                break;
            case 3:
                finish();
                break;
            default:
                Toast.makeText(this, "ERROR: unspported button", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning true marks every item as handled, including unknown ones.
        return true;
    }

    @Override
    protected void onResume() {
        // Refreshing here covers every return to this screen, whichever request code started the
        // game, since no result handler reads the records.
        refreshView();
        super.onResume();
    }


}
