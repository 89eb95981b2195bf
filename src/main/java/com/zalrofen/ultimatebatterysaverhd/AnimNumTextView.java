/*
 * Shows a number counting up from zero to a target on this view. startAnimation sets up a Timer
 * whose background task steps the count and posts each formatted value to a Handler, which writes
 * it into the text. stopAnimation ends the timer and posts the target itself as the last value.
 * The lock object guards the count and the text update, which the timer thread and the Handler's
 * thread share.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <BR>
 * 数値をカウントアップしながら表示するテキストビュー。<BR>
 * <BR>
 */
public class AnimNumTextView extends BTextView {

    // アニメーションのタイマー
    private Timer mcsTimer = null;

    // アニメーションするテキストビュー
    private TextView mTextView = null;

    // アニメーションのカウント
    private int mnCount = 0;

    // 最終的に表示する数値
    private int mnDispNum = 0;

    // インクリメントの数値
    private int mnIncrementNum = 1;

    // 同期用オブジェクト
    private Object lock = new Object();

    public AnimNumTextView(Context context) {
        super(context);
    }

    public AnimNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // アニメーーション開始
    public void startAnimation(int nDispNum) {

        // 初期化
        if (mcsTimer != null) {
            // A restart cancels the running timer, so the old task stops stepping the count before
            // the new one begins from zero.
            mcsTimer.cancel();
        }
        mnCount = 0;
        mnIncrementNum = 1;
        mcsTimer = new Timer();
        mTextView = this;
        this.mnDispNum = nDispNum;

        // Targets above 15 step by target/15, so a run takes about 15 ticks; for 100 the step is
        // 6, showing 00, 06 … 96, then 102 reaches the target and the final 100 is shown.
        if (this.mnDispNum > 15) {
            mnIncrementNum = this.mnDispNum / 15;
        }

        // タイマー
        mcsTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // スレッド処理
                synchronized (lock) {
                    // The first tick comes after 500 ms, then one every 70 ms; a target of zero or
                    // below stops on the first tick.
                    if (mnCount < mnDispNum) {
                        Message csMSG = Message.obtain();
                        // %02d pads to two digits, so 5 shows as 05.
                        csMSG.obj = String.format("%02d", mnCount);
                        memoryHandler.sendMessage(csMSG);
                    } else {
                        // stopAnimation posts the exact target, since the stepped count can
                        // overshoot it.
                        stopAnimation();
                        cancel();
                    }

                    mnCount += mnIncrementNum;
                }
            }
        }, 500, 70);
    }

    // ハンドラメッセージ
    private Handler memoryHandler = new Handler() {
        // A Handler built without a Looper runs messages on the thread that constructed the view,
        // so setText happens there rather than on the timer thread.
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                // TextView
                mTextView.setText((CharSequence) msg.obj);
            }
        }
    };

    // アニメーーション停止
    public void stopAnimation() {
        if (mcsTimer != null) {
            mcsTimer.cancel();
            mcsTimer = null;
        }

        mnCount = mnDispNum;
        // The final text also goes through the Handler, because this method runs on the timer
        // thread when the task reaches it.
        CharSequence csText = String.format("%02d", mnCount);

        // テキスト表示
        Message csMSG = Message.obtain();
        csMSG.obj = csText;
        memoryHandler.sendMessage(csMSG);
    }
}
