/*
 * EditText that draws its content as a row of passwordLength boxes with one filled dot per
 * character, over a rounded background and an optional border. The style attributes are read once
 * in the constructor, and each setter updates one field and calls invalidate. appendDigit,
 * deleteLastChar and clearText edit the text. onTextChanged copies the trimmed text into password
 * and the untrimmed length into textLength, which onDraw uses as the number of dots.
 */
package com.f598.www.lib.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.f598.www.lib.R;

@SuppressLint("DrawAllocation")
public class CustomPasswordEditText extends EditText {
    private Float borderWidth;
    private Integer borderColor;
    private Float borderRadius;
    private Integer passwordLength;
    private Integer passwordColor;
    private Float passwordRadius;
    private Integer bgColor;

    private Paint paint;
    private String password;
    private Integer textLength;

    public CustomPasswordEditText(Context context) {
        this(context, null);
    }

    public CustomPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unset attributes fall back to a 0 border width, 5 dp corner and dot radius, 6 boxes,
        // black colors and a fully transparent background.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomPasswordEditText);
        //边框大小
        borderWidth = typedArray.getDimension(R.styleable.CustomPasswordEditText_borderWidth, dpToPx(context, 0));
        //边框颜色
        borderColor = typedArray.getColor(R.styleable.CustomPasswordEditText_borderColor, Color.BLACK);
        //边框圆角
        borderRadius = typedArray.getDimension(R.styleable.CustomPasswordEditText_borderRadius, dpToPx(context, 5));
        //密码长度
        passwordLength = typedArray.getInteger(R.styleable.CustomPasswordEditText_passwordLengths, 6);
        //点的颜色
        passwordColor = typedArray.getColor(R.styleable.CustomPasswordEditText_passwordColor, Color.BLACK);
        //点的半径
        passwordRadius = typedArray.getDimension(R.styleable.CustomPasswordEditText_passwordRadius, dpToPx(context, 5));
        //背景颜色（默认透明白）
        bgColor = typedArray.getColor(R.styleable.CustomPasswordEditText_bgColor, 0x00FFFFFF);
        paint = new Paint();
        paint.setAntiAlias(true);
        // The TypedArray is recycled only after every attribute has been read into a field.
        typedArray.recycle();
    }

    private static int dpToPx(Context context, int dp) {
        // Adds 0.5 toward the sign before truncating, so the result rounds to the nearest pixel; 5
        // dp at density 1.5 gives 7.5 + 0.5 = 8, and 0 dp gives 0.
        return (int) (dp * context.getResources().getDisplayMetrics().density + ((dp >= 0) ? 1 : -1) * 0.5f);
    }

    public void appendDigit(String letterDKJF) {
        // The current text is trimmed before the new string is appended, so leading and trailing
        // spaces are lost; with passwordLength 6, "12345" plus "6" is kept and a further "7" is
        // dropped.
        String text = getText().toString().trim();
        text += letterDKJF;
        // The length is checked after appending. An append that would pass passwordLength
        // characters is dropped whole and the text is left unchanged.
        if (text.length() > passwordLength) {
            return;
        }
        setText(text);
    }

    public void clearText() {
        // Clearing the Editable fires onTextChanged, which resets password and textLength to empty
        // and zero.
        getText().clear();
        this.invalidate();
    }

    public void deleteLastChar() {
        String text = getText().toString().trim();
        if (TextUtils.isEmpty(text))
            return;
        // setText fires onTextChanged, which updates password and textLength and redraws with one
        // dot fewer.
        text = text.substring(0, text.length() - 1);
        setText(text);
    }

    /** The same three steps under the names the pay password screen gives them. */
    public void appendText(String digit) {
        appendDigit(digit);
    }

    public void deleteLast() {
        deleteLastChar();
    }

    public Integer getBorderColor() {
        return borderColor;
    }

    public Float getBorderRadius() {
        return borderRadius;
    }

    public Float getBorderWidth() {
        return borderWidth;
    }

    public String getPassword() {
        return password;
    }

    public Integer getPasswordColor() {
        return passwordColor;
    }

    public Integer getPasswordLength() {
        return passwordLength;
    }

    public Float getPasswordRadius() {
        return passwordRadius;
    }

    public Integer getTextLength() {
        return textLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasWidth = this.getMeasuredWidth();
        int canvasHeight = this.getMeasuredHeight();

        //draw rect
        paint.setStyle(Paint.Style.FILL);
        // The background is inset by borderWidth on every side so the border stroke drawn next
        // covers its edge.
        RectF rectF = new RectF(
                0 + borderWidth,
                0 + borderWidth,
                canvasWidth - borderWidth,
                canvasHeight - borderWidth);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);

        //draw border
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting the rectangle by half the width keeps
            // the whole border inside the view; with width 300 and borderWidth 4 the path runs at
            // x 2 and 298 and the stroke covers 0–4 and 296–300.
            canvas.drawRoundRect(new RectF(borderWidth / 2, borderWidth / 2,
                    canvasWidth - borderWidth / 2, canvasHeight - borderWidth / 2), borderRadius, borderRadius, paint);
        }
        // The dividers reuse the border paint; with borderWidth 0 Android draws a stroke width of
        // 0 as a one-pixel hairline, so they still appear. With width 300 and length 6, integer
        // division places them at 50, 100, 150, 200 and 250.
        for (int i = 1; i < passwordLength; i++) {
            float x = i * canvasWidth / passwordLength;
            float startY = 0;
            float stopY = canvasHeight;
            canvas.drawLine(x, startY, x, stopY, paint);
        }

        //draw password circle
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(passwordColor);
        // Integer division happens before the float conversion; width 300 and length 6 give
        // centerX 25, so dots sit at 25, 75, 125 and so on.
        float centerY = canvasHeight / 2;
        float centerX = canvasWidth / passwordLength / 2;
        for (int k = 0; k < textLength; k++) {
            float circlex = k * canvasWidth / passwordLength + centerX;
            canvas.drawCircle(circlex, centerY, passwordRadius, paint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // password holds the trimmed text while textLength counts every character, spaces
        // included.
        setPassword(text.toString().trim());
        textLength = text.toString().length();
        invalidate();
    }

    public void setBorderColor(Integer borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderRadius(Float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public void setBorderWidth(Float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setPassword(String password) {
        this.password = password;
        invalidate();
    }

    public void setPasswordColor(Integer passwordColor) {
        this.passwordColor = passwordColor;
        invalidate();
    }

    public void setPasswordLength(Integer passwordLength) {
        this.passwordLength = passwordLength;
        invalidate();
    }

    public void setPasswordRadius(Float passwordRadius) {
        this.passwordRadius = passwordRadius;
        invalidate();
    }
}
