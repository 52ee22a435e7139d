/*
 * A horizontal range bar with two bitmap thumbs whose pixel positions between lineStart and
 * lineEnd map linearly onto values from smallValue to bigValue. The constructor reads attributes,
 * and init scales both thumb bitmaps and derives padding from them. Width measuring then fixes the
 * line geometry and rescales the thumbs on later width changes. Drags or the wt_l/wt_r nudges move
 * slideLowX and slideBigX, and updateRange turns them into smallRange and bigRange and reports
 * them. onDraw paints the bar, thumbs, value labels, an optional rule and, while playing, a
 * vertical play line.
 */
package com.minerio.ring.diy.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.minerio.ring.R;
import com.app.videodiy.util.StringTool;

public class DoubleSlideSeekBar extends View {

  public interface onRangeListener{
	  void onRange(float smallRange,float bigRange);
	  void touchDown();
	  void touchUp(int flag);//flag 0 small 1:big
  }

  /**
   * Gets range changes and touch start and end; the touch paths call it without a null check, so
   * it must be set before the user can touch the view.
   */
  private onRangeListener onRangeListener;
  private boolean isLowerMoving;//滑动最小值
  private boolean isUpperMoving;//滑动最大值
  
  private int slideLowX; //最小滑块x坐标
  private int slideBigX; //最大滑块x坐标
  
  private int imageHeight,imageWidth;
    
  private Bitmap bitmapLow;
  private Bitmap bitmapBig;
  private int lineWidth;//进度条的宽度
  
  private int bitmapHeight;
  private int bitmapWidth;
  
  private int paddingLeft,paddingRight,paddingTop,paddingBottom;//距离容器边界
  private Paint bitmapPaint,textPaint,linePaint,paintRule,playLinePaint;
  /**
   * Field initialisers run before any layout, so getWidth() is 0 here and lineEnd also comes out
   * 0; the real geometry is set only in getMyMeasureWidth.
   */
  private int lineLength = getWidth();//进度条的长度
  private int lineStart,lineEnd = lineLength+paddingLeft; //进度条开始和结束的X坐标
  
  private int lineY;
  private int textHeight;
  private int textSize,textColor;
  private int outColor = Color.BLUE,inColor = Color.BLUE;
  private int ruleColor = Color.BLUE,ruleTextColor = Color.BLUE;
  private int bigValue = 100,smallValue;
  public float bigRange,smallRange;
  private String unit = " ";
  /**
   * Number of rule divisions; drawRule steps by the integer quotient (bigValue-smallValue)/equal,
   * e.g. 0..100 with 20 gives a tick every 5.
   */
  private int equal = 20;//刻录等分
  
  private boolean hasRule;
  private int ruleTextSize = 20;//文字大小
  private int ruleLineHeight = 20;//线的高度
  private String ruleUnit = " ";
  
  /**
   * Snap distance in pixels: a dragged thumb that comes within 20 px of its line end or of the
   * other thumb jumps onto it.
   */
  private int offset = 20;  //偏移量，用于重置X值
  
  /**
   * Becomes true at the first positive measured length; before that, measuring puts the thumbs at
   * the line ends, and afterwards it rescales them.
   */
  private boolean is_init_data = false;
  /**
   * Play position in pixels along the line, the fraction passed to play or setPlayRange times
   * lineLength.
   */
  private float playRange;
  private boolean isPlay;

  public DoubleSlideSeekBar(Context context) {
    this(context, null);
  }

  public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DoubleSlideSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    /*
        *       Configure the attributes
        * ----------------------------------------------------
        */
    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleSlideSeekBar,defStyleAttr, 0);
    // Only attributes actually present are visited, so the others keep their field initialisers;
    // e.g. without imageheight, imageHeight stays 0 and init falls back to the bitmap's height.
    int n = ta.getIndexCount();
    for (int i = 0; i < n; i++) {
      int attr = ta.getIndex(i);
      // indices into R.styleable.DoubleSlideSeekBar
      switch (attr) {
        case R.styleable.DoubleSlideSeekBar_imageBig:
        	bitmapBig =  BitmapFactory.decodeResource(getResources(), ta.getResourceId(attr, 0));
          break;
        case R.styleable.DoubleSlideSeekBar_imageLow:
        	bitmapLow = BitmapFactory.decodeResource(getResources(), ta.getResourceId(attr, 0));
          break;
        case R.styleable.DoubleSlideSeekBar_imageheight:
        	imageHeight = (int) ta.getDimension(attr, dip2px(getContext(),20f));
          break;
        case R.styleable.DoubleSlideSeekBar_imagewidth:
        	imageWidth = (int) ta.getDimension(attr, dip2px(getContext(),20f));
          break;
        case R.styleable.DoubleSlideSeekBar_textSize:
          textSize = ta.getDimensionPixelSize( attr,
              (int) TypedValue.applyDimension(
                  TypedValue.COMPLEX_UNIT_SP,16,
                  getResources().getDisplayMetrics()));
          break;
        case R.styleable.DoubleSlideSeekBar_textColor:
          textColor = ta.getColor(attr, Color.BLUE);
          break;
        case R.styleable.DoubleSlideSeekBar_lineWidth:
        	lineWidth = (int) ta.getDimension(attr, dip2px(getContext(),60f));
          break;
        case R.styleable.DoubleSlideSeekBar_outColor:
        	outColor = ta.getColor(attr, Color.YELLOW);
          break;
        case R.styleable.DoubleSlideSeekBar_inColor:
        	inColor = ta.getColor(attr, Color.BLACK);
          break;
        case R.styleable.DoubleSlideSeekBar_bigValue:
        	bigValue = ta.getInteger(attr, 100);
          break;
        case R.styleable.DoubleSlideSeekBar_smallValue:
        	smallValue = ta.getInteger(attr, 100);
          break;
        case R.styleable.DoubleSlideSeekBar_unit:
        	unit = ta.getString(attr);
          break;
        case R.styleable.DoubleSlideSeekBar_equal:
        	equal = ta.getInt(attr, 10);
          break;
        case R.styleable.DoubleSlideSeekBar_hasRule:
        	hasRule = ta.getBoolean(attr, false);
          break;
        case R.styleable.DoubleSlideSeekBar_ruleTextSize:
   			ruleTextSize = ta.getDimensionPixelSize(   
        			attr,   
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,   
                    		16,
                    		getResources().getDisplayMetrics()));
          break;  
        case R.styleable.DoubleSlideSeekBar_ruleTextColor:
        	ruleTextColor = ta.getColor(attr, Color.BLUE);
          break;
        case R.styleable.DoubleSlideSeekBar_ruleColor:
        	ruleColor = ta.getColor(attr, Color.BLUE);
          break;
        case R.styleable.DoubleSlideSeekBar_ruleLineHeight:
        	ruleLineHeight = (int) ta.getDimension(attr, dip2px(getContext(),10f));
          break;
        case R.styleable.DoubleSlideSeekBar_ruleUnit:
        	ruleUnit = ta.getString(attr);
          break;
      }
    }
    // init runs after the array is recycled because it needs only the fields filled in above.
    ta.recycle();
    init();
  }
    
  private void init() {
	isPlay = false;
	// Missing thumb images fall back to the same drawable for both thumbs.
	if (bitmapLow==null) {
		bitmapLow = BitmapFactory.decodeResource(getResources(), R.drawable.diy_article);
	}
	if (bitmapBig==null) {
		bitmapBig = BitmapFactory.decodeResource(getResources(), R.drawable.diy_article);
	}
	bitmapHeight = bitmapLow.getHeight();
	bitmapWidth = bitmapLow.getWidth();
	if(imageWidth<=0){
		imageWidth = bitmapWidth;
	}
	if(imageHeight<=0){
		imageHeight = bitmapHeight;
	}
	// Both thumbs are scaled to imageWidth x imageHeight, each with factors taken from its own
	// size.
	float scaleWigth =(float)imageWidth / bitmapWidth;
	float scaleHeight =(float)imageHeight / bitmapHeight;
	Matrix matrix = new  Matrix();
	matrix.postScale(scaleWigth,scaleHeight);
	bitmapLow = Bitmap.createBitmap(bitmapLow,0,0,bitmapWidth,bitmapHeight,matrix,true);	
	Matrix matrixBig = new Matrix();
	matrixBig.postScale((float)imageWidth / bitmapBig.getWidth(),(float)imageHeight / bitmapBig.getHeight());
	bitmapBig = Bitmap.createBitmap(bitmapBig,0,0,bitmapBig.getWidth(),bitmapBig.getHeight(),matrixBig,true);	
	
	// From here on, bitmapWidth and bitmapHeight describe the scaled low thumb; e.g. an 80 px
	// source with imageWidth 40 leaves 40, giving padding of 20 on each side.
	bitmapHeight = bitmapLow.getHeight();
	bitmapWidth = bitmapLow.getWidth();
    
    paddingLeft = bitmapWidth/2; 
    paddingRight = bitmapWidth/2;
    
    
	// lineStart and lineEnd are still 0 here, so both thumbs sit at 0 until the first measure
	// places them at the line ends.
	slideLowX = lineStart;
    slideBigX = lineEnd;
    smallRange = smallValue;
    bigRange = bigValue;
    // paddingTop reserves room for the value text or, with a rule, for a tick plus its label; only
    // getMyMeasureHeight reads it.
    if(hasRule){
    	paddingTop += Math.max(textSize, ruleLineHeight+ruleTextSize);//画笔上下左右的长度
    }else{
    	paddingTop += textSize;//画笔上下左右的长度
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
    int width = getMyMeasureWidth(widthMeasureSpec);
    int height = getMyMeasureHeight(heightMeasureSpec);
    // Height is set to lineWidth plus two thumb heights whatever the spec says, e.g. lineWidth 60
    // and imageHeight 20 give 100. The width call also sets the line geometry as a side effect.
    setMeasuredDimension(width, lineWidth+imageHeight*2);
    
  }

  private int getMyMeasureHeight(int heightMeasureSpec) {
    int specMode = MeasureSpec.getMode(heightMeasureSpec);
    int specSize = MeasureSpec.getSize(heightMeasureSpec);
    // EXACTLY takes the larger of the spec size and the content height; every other mode takes the
    // smaller.
    return specMode == MeasureSpec.EXACTLY ? Math.max(specSize,
        paddingTop + paddingBottom + bitmapHeight+10) : Math.min(specSize,
        paddingTop + paddingBottom + bitmapHeight+10);
  }

  private int getMyMeasureWidth(int widthMeasureSpec) {
    int specMode = MeasureSpec.getMode(widthMeasureSpec);
    int specSize = MeasureSpec.getSize(widthMeasureSpec);
    // Content width is both paddings plus two thumb widths, e.g. 40 px thumbs give 20+20+80=120.
    int res = specMode == MeasureSpec.EXACTLY ? Math.max(specSize,  
                paddingLeft + paddingRight + bitmapWidth * 2) : Math.min(specSize,  
                paddingLeft + paddingRight + bitmapWidth * 2);
    // Line geometry follows the measured width once it is positive; on a later width change the
    // thumbs keep their relative positions. E.g. res 500 and bitmapWidth 40 give padding 20,
    // lineLength 460, lineStart 20 and lineEnd 480.
    int newLength = res-paddingLeft-paddingRight;
    // Skips lengths of zero or less and repeat measures at the same length, so the thumbs move
    // only on a real change.
    if(newLength>0 && (!is_init_data || newLength!=lineLength)){
    	int oldLength = lineLength;
    	boolean rescale = is_init_data;
    	is_init_data = true;
        lineLength = newLength;//进度条的长度
    	lineStart =   paddingLeft;
    	lineEnd =lineLength+paddingLeft;
    	if(rescale){
    		// Keeps the relative position with integer maths, e.g. an offset of 230 on an old
    		// length of 460 becomes 150 on a new length of 300.
    		slideLowX = lineStart+(slideLowX-lineStart)*lineLength/oldLength;
    		slideBigX = lineStart+(slideBigX-lineStart)*lineLength/oldLength;
    	}else{
    	slideBigX = lineEnd;
    	slideLowX = lineStart;
    	}
        
    }
    
    return res;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The bar's centre sits lineWidth/2 below imageHeight, e.g. imageHeight 20 and lineWidth 60
    // put it at 50; the thumbs are drawn from y=lineWidth.
    lineY = imageHeight+lineWidth/2;
    textHeight = lineY-bitmapHeight/2-10;
    if(hasRule){//有刻度,绘制刻度
    	drawRule(canvas);
    }
    //画线
    if(linePaint==null){
    	linePaint = new Paint();
    }
    if(playLinePaint==null){
    	playLinePaint = new Paint();
    	playLinePaint.setStrokeWidth(1);
    	playLinePaint.setColor(Color.WHITE);
    }
    
    linePaint.setAntiAlias(true);//抗锯齿
    linePaint.setStrokeWidth(lineWidth);
    linePaint.setColor(inColor);
    // The segment between the thumbs uses inColor, and both outer segments use outColor; the right
    // one ends at paddingLeft+lineEnd.
    canvas.drawLine(slideLowX, lineY, slideBigX, lineY, linePaint);
    
    linePaint.setColor(outColor);
    canvas.drawLine(0, lineY, slideLowX, lineY, linePaint);
    
    canvas.drawLine(slideBigX, lineY, paddingLeft+lineEnd, lineY, linePaint);
    
    if(isPlay){
      // bitmapWidth/2 equals paddingLeft, which is lineStart, so a play fraction lands at the same
      // spot along the line as the thumbs.
      canvas.drawLine((float)(playRange+bitmapWidth/2), 0, (float)(playRange+bitmapWidth/2), getMeasuredHeight(), playLinePaint);
    }
    
    if(bitmapPaint==null){
    	bitmapPaint = new Paint();
    }
    
    
    // Thumbs are centred on their x positions.
    canvas.drawBitmap(bitmapLow, slideLowX-bitmapWidth/2, lineWidth, bitmapPaint);
    canvas.drawBitmap(bitmapBig, slideBigX-bitmapWidth/2, lineWidth, bitmapPaint);
    
    if(textPaint==null){
    	textPaint = new Paint();
    }
    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);
    textPaint.setAntiAlias(true);
    //显示滑块的值
    canvas.drawText(StringTool.formatTime((int) smallRange), slideLowX-bitmapWidth, lineY, textPaint);
    canvas.drawText(StringTool.formatTime((int) bigRange), slideBigX-bitmapWidth/2, lineY, textPaint);
  
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    float x_down = event.getX();
    float y_down = event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
    	  // A press grabs a thumb when it lands within one thumb width of that thumb's x; if both
    	  // qualify, the low thumb wins, and a press anywhere else starts no drag.
    	  boolean moveX = Math.abs(x_down-slideLowX)<bitmapWidth;
    	  boolean bigX  = Math.abs(x_down-slideBigX)<bitmapWidth;
          if(moveX) {//若在滑块1附近按下
        	  onRangeListener.touchDown();
              isLowerMoving = true;
          }else if(bigX){//若在滑块2附近按下
        	  onRangeListener.touchDown();
              isUpperMoving = true;
          }
        break;
      case MotionEvent.ACTION_MOVE:
        if (isLowerMoving) {
          // Moves only while the thumbs are in order and the finger is not left of lineStart; e.g.
          // with lineStart 20 and slideBigX 300, x 35 snaps to 20 and x 290 snaps to 300.
          if (slideLowX<=slideBigX&&x_down>=lineStart) {// the larger value can not be  less than the smaller
        	slideLowX = (int) x_down;
            if(slideLowX<lineStart+offset){ //偏移量读该值重置
            	slideLowX = lineStart;
            }
            if(slideLowX>slideBigX-offset){
            	slideLowX = slideBigX;
            }
            updateRange();
            postInvalidate();
          }
        } else if (isUpperMoving) {
          // Mirror of the low thumb: the finger must not pass lineEnd, and the thumb snaps to
          // lineEnd or onto slideLowX within the offset.
          if (slideBigX>=slideLowX&& x_down<=lineEnd) {// the larger value can not be less the smaller
            slideBigX = (int) x_down;
            if(slideBigX>lineEnd-offset){
            	slideBigX = lineEnd;
            }if(slideBigX<slideLowX+offset){
            	slideBigX = slideLowX;
            }
            updateRange();
            postInvalidate();
          }
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
    	  // Reports flag 0 for the low thumb and 1 for the high one, and nothing if no drag was
    	  // active; both flags are cleared on up or cancel.
    	  if(isLowerMoving){
    		  onRangeListener.touchUp(0);
    	  }
    	  else if(isUpperMoving){
    		  onRangeListener.touchUp(1);
    	  }
    	  
        isLowerMoving = false;
        isUpperMoving = false;
        break;
    }
    
    // Returning true keeps the later events of the gesture coming to this view.
    return true;

  }
  
  /**微调左侧的东西**/
  public void wt_l(int lines){
	  // Nudges by a signed pixel count, clamped to lineStart..lineEnd. It is not kept apart from
	  // the other thumb.
	  slideLowX +=lines;
	  if(slideLowX<lineStart){
		  slideLowX = lineStart;
	  }
	  if(slideLowX>lineEnd){
		  slideLowX = lineEnd;
	  }
	  updateRange();
	  postInvalidate();
  }
  /**微调右侧的东西**/
  public void wt_r(int lines){
	  // Same signed nudge and clamp as wt_l, for the high thumb.
	  slideBigX +=lines;
	  if(slideBigX<lineStart){
		  slideBigX = lineStart;
	  }
	  if(slideBigX>lineEnd){
		  slideBigX = lineEnd;
	  }
	  updateRange();
	  postInvalidate();
  }
  
  private void updateRange() {
	  // Both positions are converted on every move or nudge, so the listener always gets the pair.
	  smallRange = computRange(slideLowX);
	  bigRange = computRange(slideBigX);
	  if(onRangeListener!=null){
		  onRangeListener.onRange(smallRange,bigRange);  
	  }
  }
  
  /**
   * 将X坐标转换成百分比,并转换成相应的值
   * */
  private float computRange(float x){
	  // Linear map: with lineStart 20, lineLength 460 and values 0..100, x 250 gives 230*100/460 =
	  // 50.
	  return (x-lineStart)*(bigValue-smallValue)/lineLength+smallValue;
  }
  
  public  int dip2px(Context context, float dpValue) {
	      final float scale = context.getResources().getDisplayMetrics().density;
	      // Rounds dp to pixels, e.g. 20 dp at density 2.0 gives (int)40.5 = 40.
	      return (int) (dpValue * scale + 0.5f);
  }
	
  /**
	 * 绘制标杆
	 * */
	protected void drawRule(Canvas canvas) {
		//距离
		int rule_line_x;
		//Y
		int rule_line_y;
		if(paintRule==null){
			paintRule = new Paint();
		}
		paintRule.setStrokeWidth(1);//线的宽度
		paintRule.setTextSize(ruleTextSize);//文字大小
		paintRule.setTextAlign(Paint.Align.CENTER);
		paintRule.setAntiAlias(true);//抗锯齿
		
		// Each tick is placed proportionally; with 0..100, a step of 5, lineStart 20 and
		// lineLength 460, i=5 lands at 20+460*5/100 = 43.
		for(int i=smallValue;i<=bigValue;i+=(bigValue-smallValue)/equal){
			rule_line_x = lineStart+lineLength*(i-smallValue)/(bigValue-smallValue);
			// Each tick rises ruleLineHeight above the bar, and its label is centred on the tick's
			// top end.
			rule_line_y = lineY-ruleLineHeight;
			paintRule.setColor(ruleColor);	
			canvas.drawLine(rule_line_x, lineY, rule_line_x, rule_line_y, paintRule);
			paintRule.setColor(ruleTextColor);
			canvas.drawText(String.valueOf(i)+ruleUnit, rule_line_x, rule_line_y, paintRule);
		}
	}
  
  public void setOnRangeListener(onRangeListener onRangeListener) {
	this.onRangeListener = onRangeListener;
  }
  public void setBigValue(int bigValue) {
	// Changes the span used by later conversions and by the rule, without moving the thumbs,
	// recomputing the ranges or redrawing.
	this.bigValue = bigValue;
  }
  public void setBigRange(float bigRange) {
	// Sets only the displayed high value; the next updateRange overwrites it from slideBigX.
	this.bigRange = bigRange;
  }
  /**startPlay**/
  public void play(float high){
	  isPlay = true;
	  // high is a fraction of the line, e.g. 0.25 with lineLength 460 gives 115 px.
	  playRange = high*lineLength;
	  postInvalidate();
  }
  /**Stop Play**/
  public void stopPlay(){
      // No redraw is requested, so the play line stays until the view is next drawn.
      isPlay = false;
  }
  /**set play range**/
  public void setPlayRange(float high){
	  playRange = high*lineLength;
	  postInvalidate();
  }
}
