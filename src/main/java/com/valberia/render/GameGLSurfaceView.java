package com.valberia.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The surface the native game draws in; it keeps the text field the game types into.
 */
public class GameGLSurfaceView extends GLSurfaceView {
    private EditText textField;

    public GameGLSurfaceView(Context context) {
        super(context);
    }

    public GameGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored here; nothing in this class reads it back.
     */
    public void setTextField(EditText textField) {
        this.textField = textField;
    }
}
