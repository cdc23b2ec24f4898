// Stand-in (stubs/) for the GradientTextView library, which no registry here serves: a TextView
// that draws its text with a left-to-right linear gradient.
package com.veeyaar.supergradienttextview;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {
    private static final int START_COLOR = 0xFFFFEB3B;
    private static final int END_COLOR = 0xFFFF5722;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaint().setShader(new LinearGradient(0, 0, w, 0, START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
    }
}
