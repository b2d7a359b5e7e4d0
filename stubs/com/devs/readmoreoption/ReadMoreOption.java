// Small working replacement of the ReadMoreOption library (not the real one): text longer than
// textLength characters is cut with "... " and a clickable more-label that shows the whole text
// followed by a clickable less-label that cuts it again.
package com.devs.readmoreoption;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ReadMoreOption {

    private final int textLength;
    private final String moreLabel;
    private final String lessLabel;
    private final int moreLabelColor;
    private final int lessLabelColor;
    private final boolean labelUnderLine;

    private ReadMoreOption(Builder b) {
        textLength = b.textLength;
        moreLabel = b.moreLabel;
        lessLabel = b.lessLabel;
        moreLabelColor = b.moreLabelColor;
        lessLabelColor = b.lessLabelColor;
        labelUnderLine = b.labelUnderLine;
    }

    public void addReadMoreTo(TextView textView, CharSequence text) {
        if (text.length() <= textLength) {
            textView.setText(text);
            return;
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        collapse(textView, text);
    }

    private void collapse(final TextView textView, final CharSequence text) {
        SpannableStringBuilder b = new SpannableStringBuilder(text.subSequence(0, textLength)).append("... ");
        appendLabel(b, moreLabel, moreLabelColor, new Runnable() {
            @Override
            public void run() {
                expand(textView, text);
            }
        });
        textView.setText(b, TextView.BufferType.SPANNABLE);
    }

    private void expand(final TextView textView, final CharSequence text) {
        SpannableStringBuilder b = new SpannableStringBuilder(text).append(" ");
        appendLabel(b, lessLabel, lessLabelColor, new Runnable() {
            @Override
            public void run() {
                collapse(textView, text);
            }
        });
        textView.setText(b, TextView.BufferType.SPANNABLE);
    }

    private void appendLabel(SpannableStringBuilder b, String label, final int color, final Runnable onClick) {
        int start = b.length();
        b.append(label);
        b.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(labelUnderLine);
            }
        }, start, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static class Builder {
        private int textLength = 100;
        private String moreLabel = "read more";
        private String lessLabel = "read less";
        private int moreLabelColor = Color.BLUE;
        private int lessLabelColor = Color.BLUE;
        private boolean labelUnderLine;

        public Builder(Context context) {
        }

        public Builder textLength(int length) {
            textLength = length;
            return this;
        }

        public Builder moreLabel(String label) {
            moreLabel = label;
            return this;
        }

        public Builder lessLabel(String label) {
            lessLabel = label;
            return this;
        }

        public Builder moreLabelColor(int color) {
            moreLabelColor = color;
            return this;
        }

        public Builder lessLabelColor(int color) {
            lessLabelColor = color;
            return this;
        }

        public Builder labelUnderLine(boolean underLine) {
            labelUnderLine = underLine;
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
