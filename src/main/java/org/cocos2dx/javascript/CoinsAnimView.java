/*
 * Custom view that shows a coin count as "<count> Tokens" and plays a short frame animation over
 * six drawables, then hides itself. start drives the frames with a Runnable that reposts itself on
 * the ImageView, and isAniming blocks a second start until the sequence ends. setCount updates the
 * text without animating.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.appfly.yxwinner.R;

public class CoinsAnimView extends FrameLayout {
    private Context context;

    public CoinsAnimView(Context context) {
        this(context, null);
    }

    public CoinsAnimView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CoinsAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
    /**
     * Frames are shown in this order, one per interval tick.
     */
    final private static int[] imageIds = new int[]{R.drawable.img_coins_anim_1,
            R.drawable.img_coins_anim_2,R.drawable.img_coins_anim_3,
            R.drawable.img_coins_anim_4,R.drawable.img_coins_anim_5,
            R.drawable.img_coins_anim_6
    };
    /**
     * Delay in milliseconds between frame changes.
     */
    private static long interval = 100L;

    private int currentIndex=0;
    private ImageView imageView;
    private TextView textView;
    private boolean isAniming = false;

    private void init() {
        inflate(context,R.layout.view_coins_anim, this);
        imageView = findViewById(R.id.iv_coins_anim);
        textView = findViewById(R.id.tv_coins_anim);
    }

    public void setCount(int count) {
        if (textView != null) {
            textView.setText(count+" Tokens");
        }
    }

    public void start(int count){
        // A start call made while a sequence is running is ignored, including its count.
        if (isAniming){
            return;
        }
        try {
            textView.setText(count+" Tokens");
            isAniming = true;
            currentIndex=0;
            // Frame 0 is shown immediately, before the first tick.
            imageView.setImageResource(imageIds[currentIndex]);
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Trace with six frames: ticks at 100 ms steps show indexes 0 to 5, so frame 0
                    // stays visible for two ticks. The seventh tick, with currentIndex at 6, hides
                    // the view and clears isAniming about 700 ms after start.
                    if (currentIndex<imageIds.length ){
                        imageView.setImageResource(imageIds[currentIndex]);
                        imageView.postDelayed(this,interval);
                        currentIndex++;
                    }else{
                        setVisibility(GONE);
                        currentIndex=0;
                        isAniming = false;
                    }
                }
            },interval);
        } catch (Exception e) {
            // If setup throws, the view is simply hidden.
            setVisibility(GONE);
        }

    }



}
