package de.daltadex.vier.view;

import app.events.DialogActions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import de.daltadex.vier.R;

/**
 * Pop-up message for winning/losing and info messages.
 */
public class DialogView {
    private final String TAG="DialogView";

    private Context context;///<the context
    private Rect bounds;///<the area
    private View parentView;///<the parent view to invalidate
    private DialogActions listener;///<with the access to the action of the dialog
    private boolean resultShown;///<false, if info is active
    private boolean soundEnabled;///<sounds will be played if true
    private boolean hasNext;///<true is next button required
    private View rootView;///<the blank dialog

    private TextView titleView;///<title, depends on result
    private TextView scoreView;///<the score info
    private View coinsRow;///<coins row
    private View coinsBackground;
    private TextView coinsView;


    private View messageRow;///<message row
    private CheckBox checkBox;///<check to not show the message again

    private View continueButton;
    private Button okButton;
    private boolean okPressed;
    private boolean checkPressed;

    private MediaPlayer clickSound;
    private MediaPlayer winSound;


    /**
     * Constructor
     * @param context the context
     * @param bounds the area
     * @param parentView the parent view to invalidate
     * @param listener the listener for dialog actions
     * @param soundEnabled play sounds
     */
    public DialogView(Context context, Rect bounds, View parentView, DialogActions listener, boolean soundEnabled) {
        this.context=context;
        this.bounds=bounds;
        this.parentView=parentView;
        this.listener=listener;
        this.soundEnabled = soundEnabled;

        //initialize the views
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout is never attached to a window. It is measured
        // and laid out by hand here and drawn onto the GameView canvas.
        rootView = inflater.inflate(R.layout.dialog_view, null);
        titleView = rootView.findViewById(R.id.dialog_view_title);
        scoreView = rootView.findViewById(R.id.dialog_view_score);
        coinsRow = rootView.findViewById(R.id.dialog_view_coins_row);
        coinsBackground = rootView.findViewById(R.id.dialog_view_coins_background);
        coinsView = rootView.findViewById(R.id.dialog_view_coins);

        messageRow = rootView.findViewById(R.id.dialog_view_message_row);
        checkBox = rootView.findViewById(R.id.dialog_view_checkbox);

        continueButton = rootView.findViewById(R.id.dialog_view_continue);
        okButton = rootView.findViewById(R.id.dialog_view_ok);

        layoutDialog();

        // With sound off the players stay null. MediaPlayer.create can also return null, so every
        // use checks for null.
        if (soundEnabled) {
            clickSound = MediaPlayer.create(context, R.raw.click);
            winSound = MediaPlayer.create(context, R.raw.win);
        }
    }

    /**
     * Check if the touch position is inside okButton's width and height.
     * @param x the touch x position
     * @param y the touch y position
     * @return true, if the touch position is inside the button
     */
    private boolean isOnOkButton(int x, int y){
       // Child positions are relative to the root view, which is laid out at bounds.left and
       // bounds.top. Adding those offsets gives GameView coordinates. The edges count as inside.
       if(x>=okButton.getLeft()+bounds.left && x<=okButton.getRight()+bounds.left){//touch x on onclick event
            if(y>=okButton.getTop()+bounds.top && y<=okButton.getBottom()+bounds.top){//touch y on onclick event
               return true;
           }
        }
        return false;
    }


    /**
     * Check if the touch position is inside checkBox's width and height.
     * @param x the touch x position
     * @param y the touch y position
     * @return true, if the touch position is inside the checkbox
     */
    private boolean isOnCheckBox(int x, int y){
        //for info view
        if(x>=checkBox.getLeft()+bounds.left+((View)checkBox.getParent()).getLeft() && x<=checkBox.getRight()+bounds.left+((View)checkBox.getParent()).getLeft()){//x
            if(y>=checkBox.getTop()+bounds.top+((View)checkBox.getParent()).getTop() && y<=checkBox.getBottom()+bounds.top+((View)checkBox.getParent()).getTop()){//y
                return true;
            }
        }
        return false;
    }


    /**
    * Resize the dialog.
    */
    private void layoutDialog() {
        // What is the measurement spec?
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(
                bounds.width(), View.MeasureSpec.EXACTLY);

        int measuredHeight = View.MeasureSpec.makeMeasureSpec(
                bounds.height(), View.MeasureSpec.EXACTLY);

        // measure the dialog with the exact size of the bounds
        rootView.measure(measuredWidth, measuredHeight);

        // lay out the dialog inside the bounds
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * Draw the dialog.
     * @param canvas the canvas
     */
    protected void drawDialog(Canvas canvas) {
        //translate the root view to the bounds position
            canvas.save();
            // The root view draws in its own local coordinates, so the canvas is moved to bounds.
            // save/restore keeps that translation from reaching later drawing.
            canvas.translate(bounds.left,bounds.top);
            rootView.draw(canvas);
            canvas.restore();
            //restore the canvas

    }
    /**
     * Handle touch events on dialog view (ok button or checkbox)
     */
    protected void handleTouch(MotionEvent event) {
        // While the continue button is shown, every touch is ignored here.
        if(hasNext){//if next button is present on screen
            return;
        }

        // A tap only counts when the down and the up both land on the same control. Pressing one
        // and releasing off it does nothing.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(isOnOkButton((int)event.getX(),(int)event.getY())){
                okPressed=true;
            }
            else if(isOnCheckBox((int)event.getX(),(int)event.getY())){
                checkPressed=true;
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP) {
            if(okPressed&&isOnOkButton((int)event.getX(),(int)event.getY())){
                if(soundEnabled && clickSound != null)
                    clickSound.start();

                // On the result screen OK goes back to the menu; on an info message it dismisses
                // the dialog and passes on the checkbox state.
                if(resultShown) {
                    //if result screen, call callback to return to main menu
                    listener.returnToMenu();
                }
                else {
                    //if info screen, hide and save if checkbox is checked
                    listener.onInfoDismissed(checkBox.isChecked());
                }

            }else if(checkPressed&&isOnCheckBox((int)event.getX(),(int)event.getY())){
                checkBox.setChecked(!checkBox.isChecked());
            }
            // Cleared on every up, so a new press needs a fresh ACTION_DOWN.
            okPressed=false;
            checkPressed=false;
        }
    }



    /**
     * Hide the continue button and show the ok button.
     */
    public void resetButtons() {
        continueButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        layoutDialog();
        // Cleared so handleTouch reacts to touches again.
        hasNext=false;
    }
    /**
     * Update the size of the drawable view.
     * @param boundsNew the area to draw
     */
    public void setBounds(Rect boundsNew){
        bounds=boundsNew;
        layoutDialog();
        // postInvalidate may be called from any thread.
        parentView.postInvalidate();//redraw the whole parent view


    }

    /**
     * Set up the dialog for showing the game result.
     * @param won won?
     * @param score the score made
     * @param hasNext hasNext game available?
     */
    public void showResult(boolean won, long score, boolean hasNext) {
        resultShown = true;

        //apply the coloring for win/lose
        if(won) {
            //play sound, if won
            if (soundEnabled && winSound != null) {
                winSound.start();
            }
            rootView.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dashed_frame, null));

            titleView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            scoreView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

            coinsBackground.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.coins_border, null));
            coinsView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

            okButton.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            okButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.round_button, null));
        }

        //set up the elements  and layout
        titleView.setText(won ? R.string.dialog_won : R.string.dialog_lost);

        scoreView.setVisibility(View.VISIBLE);
        scoreView.setText(score+"");

        coinsRow.setVisibility(View.VISIBLE);
        // Matches the coins GameView adds, e.g. a score of 1250 shows "+12".
        coinsView.setText("+"+score/100);//divide by 100

        messageRow.setVisibility(View.GONE);

        // Kept so handleTouch can ignore touches while continue is offered.
        this.hasNext = hasNext;

        if(hasNext) {
            continueButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        }

        layoutDialog();
        parentView.postInvalidate();
    }

    /**
     * Set up the dialog for showing an informative message.
     */
    public void showMessage(int string_id) {
        // Marks this as an info dialog, so OK dismisses instead of returning to the menu. Only the
        // title and the message row change here, and the caller is responsible for the redraw.
        resultShown = false;

        titleView.setText(string_id);

        //show the message row
        messageRow.setVisibility(View.VISIBLE);
        layoutDialog();
      }

}
