package de.daltadex.vier.view;

import app.events.BoardEventListener;
import app.events.DialogActions;
import app.events.GameEventListener;
import app.events.MoveResultListener;

import app.codec.ChecksumCodec;
import app.game.GameBoard;
import app.game.MoveChecker;
import app.game.Scoreboard;
import app.model.Orientation;
import app.model.ResourceIds;

import util.DensityUtils;

import app.theme.BoardTheme;
import app.theme.BoardThemeFive;
import app.theme.BoardThemeFour;
import app.theme.BoardThemeOne;
import app.theme.BoardThemeThree;
import app.theme.BoardThemeTwo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import de.daltadex.vier.GameActivity;
import de.daltadex.vier.MainMenuActivity;
import de.daltadex.vier.R;

/**
 * Root view containing board, footer row, header row and dialog.
 */
public class GameView extends View implements GameEventListener, DialogActions, MoveResultListener, BoardEventListener {

    private final String TAG = "GameView";

    // board
    private GameBoard gameModel;

    // move controller
    private MoveChecker controller;

    // scoreboard
    private Scoreboard scoreboardModel;
    private boolean infoDialogDisabled;
    private int boardWidth; //!< width of the game board area in px
    private int boardHeight; //!< height of the game board area in px
    private Rect boardRect; //!< area of the game board (corner coordinates)

    // footer row
    private int footer_width; //!< footer width in pixel
    private int footer_height; //!< footer height in pixel
    private Rect footerRect; //!< area of the footer (corner coordinates)
    private boolean isDialogShown; //!< flag for showing dialog
    private BoardTheme boardTheme;///<the color scheme of the board
    private Paint paint;

    private HeaderView headerView;///<the header
    private JokerView footerView;///<the footer
    private FieldView boardRenderer;///<renders the game board
    private DialogView dialogView;///<a pop-up dialog

    // dialog
    private boolean finished; //!< end of game
    private boolean soundEnabled; //!< en/disable sounds
    private long highscore; //!< highscore: best score ever


        // layout
    private int panelWidth; //!< width of the header and footer area (left half of the display if in landscape mode)
    private Rect headerRect; //!< area of the header (corner coordinates)
    private int headerHeight; //!< height of the header in pixel
    private Orientation orientation; //!< current orientation (left half of display if in landscape mode)

    private int dialogWidth; //!< width(in px) of the dialog view area
    private int dialogHeight; //!< height(in px) of the dialog view area
    private Rect dialogRect; //!< area of the dialog view (corner coordinates)

    //for how long
    private long totalPlayedMillis;
    private boolean playedOneHour;
    private long sessionStartMillis;


    /**
     * Recalculates the layout and area of all views.
     */
    private void computeLayout() {
        // 2 in 1 layout
        if(getHeight() > getWidth()) {
            // Portrait only when strictly taller than wide, so a square view takes the landscape
            // split branch. Before the first layout pass the size is 0x0, which also lands there.
            orientation = Orientation.PORTRAIT;

            panelWidth = getWidth();
            headerHeight = DensityUtils.dpToPx(getContext(), 80.0F);
            headerRect = new Rect(0, 0, panelWidth, headerHeight);
            footer_width = getWidth();
            footer_height = DensityUtils.dpToPxInt(getContext(), 90);
            // The board is square: its side is the smaller of the view width and the height left
            // between header and footer, minus a 20 px margin. Example: 1080x1920 with a 200 px
            // header and a 225 px footer leaves 1495 px of height, so the side is 1080 - 20 =
            // 1060.
            if (getWidth() > (getHeight() - headerHeight - footer_height)) {
                //square board
                boardWidth = getHeight() - headerHeight - footer_height - 20;
                boardHeight = getHeight() - headerHeight - footer_height - 20;
            } else {
                boardWidth = getWidth() - 20;
                boardHeight = getWidth() - 20;
            }

            //set bounds for the board view
            boardRect = new Rect((getWidth() - boardWidth) / 2,
                    headerRect.bottom + (getHeight() - headerHeight - footer_height - boardHeight) / 2,
                    getWidth() - (getWidth() - boardWidth) / 2,
                    headerRect.bottom + boardHeight + (getHeight() - headerHeight - footer_height - boardHeight) / 2);

            //set bounds for the slider view
            footerRect = new Rect(0,
            boardRect.bottom + 10,
                    footer_width,
                    boardRect.bottom + 10 + footer_height);

            // 1 in 2 layout
        } else {
            // The left half holds the header with the footer stacked directly under it. The right
            // half holds the board.
            orientation = Orientation.LANDSCAPE_SPLIT;

            //left
            panelWidth = getWidth() / 2;

            headerHeight = DensityUtils.dpToPx(getContext(), 80.0F);
            headerRect = new Rect(0, 0, panelWidth, headerHeight);

            //set bounds for the slider view
            footer_width = panelWidth;
            footer_height = DensityUtils.dpToPxInt(getContext(), 90);
            footerRect = new Rect(0, headerRect.bottom, footer_width, headerRect.bottom + footer_height);

            //right
            if(getWidth() - panelWidth > getHeight()) {
                //cube if panel is large
                boardHeight = getHeight()-20;
                boardWidth = getHeight()-20;
                //right, square
                boardRect = new Rect(panelWidth + (getWidth() - panelWidth - boardWidth) / 2,
                        (getHeight() - boardHeight) / 2,
                        getWidth() - (getWidth() - panelWidth - boardWidth) / 2,
                        getHeight() - (getHeight() - boardHeight) / 2);

            } else {
                //right, square
                boardWidth = getWidth() - panelWidth-20;
                boardHeight = getWidth() - panelWidth-20;
                boardRect = new Rect(panelWidth + (getWidth() - panelWidth - boardWidth) / 2,
                        (getHeight() - boardHeight) / 2,
                        getWidth() - (getWidth() - panelWidth - boardWidth) / 2,
                        getHeight() - (getHeight() - boardHeight) / 2);
            }
        }


        //set bounds for the dialog view
        dialogWidth=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        dialogHeight=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        if(getWidth()<=dialogWidth){
            dialogWidth=getWidth();
        }
        if(getHeight()<=dialogHeight){
            dialogHeight=getHeight();
        }
        dialogRect=new Rect(getWidth()/2-dialogWidth/2,
                getHeight()/2-dialogHeight/2,
                getWidth()/2+dialogWidth/2,
                getHeight()/2+dialogHeight/2);//center

    }

    /**
     * Unlocks the event's achievement through the activity.
     * @param resource_id the achievement's string id
     */
    @Override
    public void onEvent(int resource_id) {
        ((GameActivity)getContext()).unlockAchievementAsync(resource_id);
    }

    @Override
    public void onStageChanged(int stage) {

    }

    @Override
    public void onMovesChanged(int movesLeft) { }

    /**
     * Display the dialog view with the current game result.
     * @param won game is won
     * @param score the score
     */

    @Override
    public void onMoveResult(boolean won, long score, int stage) {

        // Set first so saveGame() stops overwriting the savegame written at the end of this
        // method.
        finished = true;
        // A zero score unlocks the resign achievement. A won game with zero score unlocks both.
        if(score == 0) {
            ((GameActivity)getContext()).unlockAchievementAsync(ResourceIds.RESIGNED);
        }

        if(won) {
            ((GameActivity)getContext()).unlockAchievementAsync(ResourceIds.WON);
        }
        //check if more time has passed
        SharedPreferences achievements = getContext().getSharedPreferences("achievements", Context.MODE_PRIVATE);
        int total_time = achievements.getInt("total_time", 0);
        // Played time is stored in whole minutes; the part of the session below one minute is
        // dropped.
        int play_time = (int) (System.currentTimeMillis() - sessionStartMillis);
        total_time += play_time / 1000 / 60;
        achievements.edit().putInt("total_time", total_time).apply();//commit

        //save the highscore
        SharedPreferences settings = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Compared against the highscore read in the constructor.
        if(score > highscore) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("highscore", score);
            editor.apply();
        }

        //update coins
        SharedPreferences.Editor settings_editor = settings.edit();
        long oldCoins = settings.getLong("coins", 0);
        // One coin per full 100 points, e.g. 1250 points add 12 coins. DialogView shows the same
        // division.
        settings_editor.putLong("coins", oldCoins + score/100);
        settings_editor.apply();

        ((GameActivity)getContext()).submitScoreAsync();

        // Set before the dialog is filled so the next touch goes to the dialog and onDraw draws
        // it.
        isDialogShown=true;
        dialogView.showResult(won,score, ((GameActivity)getContext()).isPlayGamesEnabled());

        //mark the saved game as finished
        SharedPreferences.Editor game_editor = getContext().getSharedPreferences("savegame", Context.MODE_PRIVATE).edit();
        // Keys are stored hashed through md5Hex, so anything reading them has to hash the same
        // names. Marking the save invalid still keeps the final board and scores next to the won
        // flag.
        game_editor.putBoolean(ChecksumCodec.md5Hex("valid"), false);
        game_editor.putBoolean(ChecksumCodec.md5Hex("won"), won);
        scoreboardModel.save(game_editor);
        gameModel.save(game_editor);
        game_editor.apply();

    }



    @Override
    public void onProgressChanged(int progress) {

    }
    @Override
    public void onScoreChanged(long new_score) {

    }

    /**
     * Called from the result dialog. Launches the main menu.
     */

    @Override
    public void returnToMenu() {
        Intent intent=new Intent(getContext(),MainMenuActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * The scoreboard that stores the current scores of the game.
     * @return the scoreboard
     */
    public Scoreboard getScoreboardModel() {
        return scoreboardModel;
    }

    /**
     * Called when the info dialog is dismissed. Disables further info dialogs if requested.
     */
    @Override
    public void onInfoDismissed(boolean check) {
        // Once ticked, later board touches without moves make the footer blink instead of opening
        // this dialog.
        if(check) {
            SharedPreferences settings = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            infoDialogDisabled = true;
            editor.putBoolean("isInfoDialogDisabled", true );
            editor.apply();
        }
        // Cleared whether or not the box was ticked, which hands input back to the board and
        // footer.
        isDialogShown = false;
    }

    /**
     * Current game is finished?
     * @return the finished flag
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Saves the state of the current game and the time played, unless the game is finished.
     */
    public void saveGame() {
        // Store game state
        if(!finished) {
            // Skipped once finished, so the invalid mark written by onMoveResult stays in place.
            SharedPreferences.Editor editor = getContext().getSharedPreferences("savegame", Context.MODE_PRIVATE).edit();
            editor.putBoolean(ChecksumCodec.md5Hex("valid"), true);
            scoreboardModel.save(editor);
            gameModel.save(editor);
            editor.apply();

            //save the time played
            SharedPreferences achievements = getContext().getSharedPreferences("achievements", Context.MODE_PRIVATE);
            int total_time = achievements.getInt("total_time", 0);
            int play_time = (int) (System.currentTimeMillis() - sessionStartMillis);
            total_time += play_time/1000/60;
            achievements.edit().putInt("total_time", total_time).apply();//commit
            // The stored minutes leave this session's count, so the next save adds only newer time.
            long storedMillis = play_time/1000/60*60*1000L;
            sessionStartMillis += storedMillis;
            totalPlayedMillis += storedMillis;
        }
    }

    /**
     * Constructor.
     * @param context the game activity.
     * @param attributeSet the attribute set of the view.
     */
    public GameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        //restore the saved game if requested
        if (((GameActivity)context).isLoadingGame()) {

            // Restore game data
            SharedPreferences savedGame =
                    context.getSharedPreferences("savegame", Context.MODE_PRIVATE);

            // Both models read from the same savegame preferences that saveGame() and
            // onMoveResult() write.
            gameModel = new GameBoard(savedGame);
            scoreboardModel = new Scoreboard(savedGame);

        } else {
            gameModel = new GameBoard();
            scoreboardModel = new Scoreboard();
        }

        gameModel.setListener(this);

        // Load preferences
        SharedPreferences settings =
                getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);

        infoDialogDisabled = settings.getBoolean("isInfoDialogDisabled", false);

        soundEnabled = settings.getBoolean("sound", true);


        //get highscore from settings
        highscore = settings.getLong("highscore", 0);

        // The controller needs both models, so it is built after either branch above has created
        // them.
        controller = new MoveChecker(gameModel, scoreboardModel);
        controller.setResultListener(this);
        scoreboardModel.addListener(this);


        // load board_theme
        final int scheme = settings.getInt("scheme", 0);
        // Values 1 to 5 pick a theme. Any other value, including the default 0, uses the base
        // theme.
        switch (scheme) {
            case 1:
                boardTheme = new BoardThemeOne(getContext());
                break;
            case 2:
                boardTheme = new BoardThemeTwo(getContext());
                break;
            case 3:
                boardTheme = new BoardThemeThree(getContext());
                break;
            case 4:
                boardTheme = new BoardThemeFour(getContext());
                break;
            case 5:
                boardTheme = new BoardThemeFive(getContext());
                break;
            default:
                boardTheme = new BoardTheme(getContext());
                break;
        }
        paint = new Paint();
        paint.setColor(ResourcesCompat.getColor(getResources(),R.color.white,null));
        //determine view bounds
        computeLayout();

        //header view
        headerView=new HeaderView(context,headerRect,this);
        scoreboardModel.addListener(headerView);//add for score changes

        //footer view
        footerView=new JokerView(scoreboardModel,context,this,footerRect);
        scoreboardModel.setDisplay(footerView);

        //board view
        boardRenderer = new FieldView(gameModel, controller, context, this, boardRect, boardTheme, soundEnabled);//load board_theme
        // The drag size depends on the board's cell size, so the board renderer has to exist
        // first.
        footerView.setDragSize(boardRenderer.getCellSize());
        footerView.setCallback(boardRenderer);

        //init the dialog
        dialogView=new DialogView(context,dialogRect,this,this, soundEnabled);

        // Stored minutes are turned into milliseconds. The 1000L literal makes the final
        // multiplication long.
        totalPlayedMillis = getContext().getSharedPreferences("achievements", Context.MODE_PRIVATE).getInt("total_time", 0)*60*1000L;
        playedOneHour = totalPlayedMillis >= 60*60*1000;
        sessionStartMillis = System.currentTimeMillis();
    }

    /**
     *
     * @return the dialog view
     */
    public DialogView getDialogView(){return dialogView;}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The board is drawn first; the white strips below paint over anything it draws outside
        // boardRect.
        boardRenderer.drawBoard(canvas);

        //set the background
        if (orientation == Orientation.PORTRAIT) {
            canvas.drawRect(0, headerRect.bottom, getWidth(), boardRect.top, paint);
            canvas.drawRect(0, headerRect.bottom, boardRect.left, footerRect.top, paint);
            canvas.drawRect(boardRect.right, headerRect.bottom, getWidth(), footerRect.top + 10, paint);
            canvas.drawRect(0, boardRect.bottom, getWidth(), getHeight(), paint);
        } else {
            canvas.drawRect(headerRect.right, 0, getWidth(), boardRect.top, paint);
            canvas.drawRect(headerRect.right, 0, boardRect.left, getHeight(), paint);
            canvas.drawRect(boardRect.right, 0, getWidth(), getHeight(), paint);
            canvas.drawRect(headerRect.right, boardRect.bottom, getWidth(), getHeight(), paint);
            // The whole left panel is filled white, and the header and footer are then drawn over
            // it.
            canvas.drawRect(0, 0, panelWidth, getHeight(), paint);
        }

        headerView.draw(canvas);
        footerView.draw(canvas);

        // The dialog is drawn last so it covers everything else. invalidate() keeps frames coming
        // while it is open.
        if(isDialogShown){
            dialogView.drawDialog(canvas);//blocks other inputs
            invalidate();//redraw
        }

        //check if user played for longer than one hour
        if(!playedOneHour) {
            // Time so far this session plus the stored total decides when the one-hour achievement
            // is due.
            long current = System.currentTimeMillis() - sessionStartMillis;
            if(current+totalPlayedMillis >= 60*60*1000) {
                ((GameActivity) getContext()).unlockAchievementAsync(ResourceIds.ONE_HOUR_PLAYED);
                playedOneHour = true;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Rects are recomputed first, then handed to each sub-view, because the sub-views keep
        // their own copies of the bounds.
        computeLayout();

        //update the bounds of the views
        headerView.setBounds(headerRect);
        boardRenderer.onBoundsChanged(boardRect);
        footerView.setBounds(footerRect);
        dialogView.setBounds(dialogRect);

        // the cell size may have been changed by the resize
        // this ensures that dragged pieces have the right size.
        footerView.setDragSize(boardRenderer.getCellSize());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dialog takes all input

        if(isDialogShown){
            // While the dialog is shown, the board and footer receive no touches.
            dialogView.handleTouch(event);
        }else{

            //touching the board without moves left shows an info (if enabled) or lets the footer blink
            if (!footerView.isDragging() && !finished && scoreboardModel.getMovesLeft() <= 0 && boardRect.contains((int)event.getX(), (int)event.getY())) {

                if(!infoDialogDisabled) {
                    dialogView.showMessage(R.string.toast_first_move_error);
                    isDialogShown = true;
                } else {
                    footerView.blinkMarked();
                }
                invalidate();

                // Returning true on every event, ACTION_DOWN included, keeps the rest of the
                // gesture coming to this view.
                return true;
            }

            //pass the touch to the containing views
            boardRenderer.onTouchEvent(event);
            footerView.onTouchEvent(event);
        }

        invalidate();
        return true;
    }

}
