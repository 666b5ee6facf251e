/*
 * Draws an EditText as a row of passwordLength cells with a rounded background, an optional
 * border, dividers and one filled dot per entered character. Styling comes from the
 * PasswordEditText attributes read in the three-argument constructor, with defaults for missing
 * ones. onTextChanged records the trimmed text and the raw length, and onDraw uses that length to
 * decide how many dots to draw, so text changes and every setter end with invalidate. addPassword,
 * deleteLastPassword and clearText edit the text, which in turn drives onTextChanged.
 */
package com.mivolix.dafumobilefile.person.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mivolix.dafumobilelife.R;

/**
 *  自定义输入密码框
 */
@SuppressLint("DrawAllocation") public class CustomPasswordEditText extends EditText{

  // 密码框边框宽度
  private Float borderWidth;
  //密码框边框颜色
  private Integer borderColor;
  //密码框边框圆角度数
  private Float borderRadius;
  //密码长度 即为密码框的多少区间
  private Integer passwordLength;
  //密码颜色
  private Integer passwordColor;
  //密码的半径
  private Float passwordRadius;
  //用户输入字符
  private String password;
  //输入字符长度
  private Integer textLength;
  //背景色
  private Integer bgColor;

  /**
   * One Paint is reused for every shape; onDraw sets its style, colour and stroke width before
   * each group of shapes.
   */
  private Paint mPaint;
  
  public CustomPasswordEditText(Context context) {
    this(context, null);
  }

  public CustomPasswordEditText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    
    // PasswordEditText 属性下标: 0 bgColor, 1 borderColor, 2 borderRadius, 3 borderWidth,
    // 4 passwordColor, 5 passwordLength, 6 passwordRadius
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
    // Defaults are no border, black border and dots, 5 dp corners and dots, and 6 cells.
    this.borderWidth = typedArray.getDimension(R.styleable.PasswordEditText_borderWidth, dp2Px(context, 0));
    this.borderColor = typedArray.getColor(R.styleable.PasswordEditText_borderColor, 0xff000000);
    this.borderRadius = typedArray.getDimension(R.styleable.PasswordEditText_borderRadius, dp2Px(context, 5));
    
    this.passwordLength = typedArray.getInteger(R.styleable.PasswordEditText_passwordLength, 6);
    this.passwordColor = typedArray.getColor(R.styleable.PasswordEditText_passwordColor, 0xff000000);
    this.passwordRadius = typedArray.getDimension(R.styleable.PasswordEditText_passwordRadius, dp2Px(context, 5));
    this.bgColor = typedArray.getColor(R.styleable.PasswordEditText_bgColor, 0x00ffffff);
    
    this.mPaint = new Paint();
    this.mPaint.setAntiAlias(true);
    
    // recycle returns the TypedArray to the system pool, so every read above must come before it.
    typedArray.recycle();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    
    //view的宽高
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    
    //绘制背景
    mPaint.setStyle(Paint.Style.FILL);
    
    // The fill is inset by the full border width on each side, e.g. a 2 px border on a 300 px wide
    // view fills from 2 to 298.
    RectF borderRect = new RectF(0 + borderWidth, 0 + borderWidth, width - borderWidth, height - borderWidth);
    mPaint.setColor(bgColor);
    canvas.drawRoundRect(borderRect, borderRadius, borderRadius, mPaint);
    
    //绘制边框
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(borderColor);
    // This stroke width also applies to the dividers below; a width of 0 is a one-pixel hairline
    // on Android, so dividers are drawn even without a border.
    mPaint.setStrokeWidth(borderWidth);
    if (borderWidth > 0) {
      // Insetting by half the stroke keeps the centred stroke inside the view, e.g. a 4 px border
      // is outlined from 2 to width − 2.
      RectF outlineRect = new RectF(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
      canvas.drawRoundRect(outlineRect, borderRadius, borderRadius, mPaint);
    }
    
    // Draws passwordLength − 1 dividers with integer division, e.g. width 600 and 6 cells put them
    // at 100, 200, 300, 400 and 500.
    for (int i=1; i<passwordLength; i++) {
      //分隔线x坐标
      float len = width * i / passwordLength;
      
      //绘制分隔线
      canvas.drawLine(len, 0, len, height, mPaint);
    }
    
    //绘制密码
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setColor(passwordColor);
    
    float mY = height/2;
    // Half a cell width, also by integer division; with width 600 and 6 cells it is 50, so dots
    // centre at 50, 150, 250 and so on.
    float mHalfLen = width/passwordLength/2;
    
    for (int i=0;i<textLength;i++){
      //密码的中心x轴坐标
      float mX = width * i / passwordLength + mHalfLen;
      //绘制密码
      canvas.drawCircle(mX, mY, passwordRadius, mPaint);
    }
  
  }

  @Override protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    
    // password keeps the trimmed text, while textLength below keeps the full length including
    // spaces, and that length sets the dot count.
    setPassword(text.toString().trim());
    textLength = text.toString().length();
  
    invalidate();
  }

  /**
   * dp转成px
   * @param context 上下文
   * @param dpValue dp值
   * @return int
   */
  private static int dp2Px(Context context, int dpValue){
    float scale = context.getResources().getDisplayMetrics().density;
    // Rounds half away from zero, e.g. 3 dp at density 1.5 gives 5 px and −3 dp gives −5 px.
    return (int)(dpValue >= 0 ? dpValue * scale + 0.5f : dpValue * scale - 0.5f) ;
  }
  
  /*--- 以下为属性的getter/setter ---*/
  
  public Float getBorderWidth() {
    return borderWidth;
  }
  
  public void setBorderWidth(Float borderWidth) {
    this.borderWidth = borderWidth;
    invalidate();
  }

  public Integer getBorderColor() {
    return borderColor;
  }
  
  public void setBorderColor(Integer borderColor) {
    this.borderColor = borderColor;
    invalidate();
  }
  
  public Float getBorderRadius() {
    return borderRadius;
  }
  
  public void setBorderRadius(Float borderRadius) {
    this.borderRadius = borderRadius;
    invalidate();
  }
  
  public Integer getPasswordLength() {
    return passwordLength;
  }
  
  public void setPasswordLength(Integer passwordLength) {
    this.passwordLength = passwordLength;
    invalidate();
  }
  
  public Integer getPasswordColor() {
    return passwordColor;
  }
  
  public void setPasswordColor(Integer passwordColor) {
    this.passwordColor = passwordColor;
    invalidate();
  }
  
  public Float getPasswordRadius() {
    return passwordRadius;
  }
  
  public void setPasswordRadius(Float passwordRadius) {
    this.passwordRadius = passwordRadius;
    invalidate();
  }
  
  public String getPassword() {
    return password;
  }
  
  public void setPassword(String password) {
    this.password = password;
    invalidate();
  }
  
  public Integer getTextLength() {
    return textLength;
  }
  
  /** 清空输入框 */
  public void clearText(){
    // Clearing the Editable also fires onTextChanged, which resets password and textLength.
    getText().clear();
    invalidate();
  }
  
  /** 增加密码 */
  public void addPassword(String key){
    // The key is appended to the trimmed text and refused once the result would exceed six
    // characters, whatever passwordLength is; setText then drives onTextChanged and the redraw.
    String passStr = getText().toString().trim()+key;
    if(passStr.length()>6){
      return;
    }
    setText(passStr);
  }
  
  /**  删除密码 */
  public void deleteLastPassword(){
    String passStr = getText().toString().trim();
    if(TextUtils.isEmpty(passStr)){
      return;
    }
    // Drops the last character of the trimmed text; an empty field is left as it is.
    setText(passStr.substring(0,passStr.length()-1));
  }
  
}
