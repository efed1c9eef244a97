/*
 * Shows the image being edited inside the view's padding and handles the gestures for the current
 * tool, drawing the tool's overlay and handles on top. onDraw turns scale and the pan offsets into
 * srcRect, dstRect, realRect and ratio, and the touch handlers use those values through
 * screen2bitmap and the hit rectangles, so touch handling depends on the last draw. In EDIT_IMAGE
 * and EDIT_INSERTED_IMAGE, touches go to onTouchEventLine and edit the LineBase strokes; in the
 * other states they move, resize, rotate or pinch-zoom the selection, inserted file, or shape held
 * in pathBase. Several touch fields and pathBase/fileInsert are static, so every instance shares
 * them and Init resets them. program must be set before drawing or touch, and setFilter supplies
 * the tool objects.
 */
package daltevel.app.com.makeupeditor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

import daltevel.app.com.makeupeditor.colorspace.ColorUtil;
import daltevel.app.com.makeupeditor.filters.File.FileInsert;
import daltevel.app.com.makeupeditor.filters.Filter;
import daltevel.app.com.makeupeditor.filters.Filter.EffectType;
import daltevel.app.com.makeupeditor.filters.Selection;
import daltevel.app.com.makeupeditor.filters.Shape.PathBase;
import daltevel.app.com.makeupeditor.filters.Shape.ShapeProvider;
import daltevel.app.com.makeupeditor.filters.Shape.ShapeType;
import daltevel.app.com.makeupeditor.filters.Shape.SpeechBubble;
import daltevel.app.com.makeupeditor.filters.Tools.LineBase;
import daltevel.app.com.makeupeditor.filters.Tools.LineData;
import daltevel.app.com.makeupeditor.filters.Tools.PencilData;
import daltevel.app.com.makeupeditor.util.MyImage;
import daltevel.app.com.makeupeditor.util.MyPath;

public class ToolsView extends View {

	/**
	 * Log tag used by onTouchToolsView for its DRAG and ZOOM mode messages.
	 */
	public static String TAG = "ZOOM";

	// Behavior, human interface
	private static final float HANDLE_RADIUS_DP = 16;
	private static final float HANDLE_MARGIN_PX = 5;

	/**
	 * Outline stroke width in dp; Init converts it to pixels for the outline paints and the dash
	 * lengths.
	 */
	private static final float OUTLINE_DP = 2;

	// Default handle highlight color
	private static final int DEFAULT_HIGHLIGHT_COLOR = 0xFF33B5E5;

	private boolean drawSelectedPhoto = false;

	/**
	 * Set on each pointer down when the touch falls inside bounds enlarged by 1.5 about its
	 * centre; it gates single-finger dragging and text resizing during moves, and is cleared on
	 * finger up.
	 */
	boolean isText = false;

	/**
	 * Modes for onTouchToolsView: DRAG after a first finger goes down, ZOOM after a second finger
	 * lands more than 10 px from the first, NONE after a finger lifts.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	/**
	 * First finger position at ACTION_DOWN, and the midpoint of the two fingers when ZOOM starts.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Euclidean distance and x/y offset between the two fingers, taken at the second finger's
	 * down.
	 */
	float oldDist = 1f;
	PointF oldDistPoint = new PointF();

	/**
	 * Padding and content size are read once, on the first onDraw that finds contentWidth still 0.
	 */
	private int paddingLeft = 0;
	private int paddingTop = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;
	private int contentWidth = 0;
	private int contentHeight = 0;

	/**
	 * Must be assigned before the first draw or touch, since onDraw, onTouchEvent and isBubble
	 * read program.state with no null check.
	 */
	public Program program = null;

	/**
	 * Selects which tool branch the draw and touch code runs; setFilter assigns it.
	 */
	public Filter.EffectType effectType = Filter.EffectType.None;

	/**
	 * Each constructor calls Init, which also resets the static fields shared by every instance.
	 */
	public ToolsView(Context context) {
		super(context);
		Init();
	}

	public ToolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	public ToolsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init();
	}

	/**
	 * Called after a colour-pick touch has stored the sampled pixel in program.colorValue.
	 */
	private OnToolsViewTouchSingleTapListener mSingleTapListener;

	public void setSingleTapListener(OnToolsViewTouchSingleTapListener listener) {
		mSingleTapListener = listener;
	}

	public interface OnToolsViewTouchSingleTapListener {
		public abstract void onSingleTapConfirmed();
	}

	private OnToolsViewOpenPictureListener mOpenPictureListener;

	public void setOpenPictureListener(
			OnToolsViewOpenPictureListener mOpenPictureListener) {
		this.mOpenPictureListener = mOpenPictureListener;
	}

	public interface OnToolsViewOpenPictureListener {
		public abstract void onOpenPictureConfirmed();
	}

	/**
	 * Called from onTouchEventLine when a finger lifts while editing lines, after the line indices
	 * are reset.
	 */
	private OnToolsViewActionUpListener mActionUpListener;

	public void setActionUpListener(
			OnToolsViewActionUpListener mActionUpListener) {
		this.mActionUpListener = mActionUpListener;
	}

	public interface OnToolsViewActionUpListener {
		public abstract void onActionUpConfirmed();
	}

	/**
	 * Clamps to minScale..maxScale (25..2000 percent); for example 3000 becomes 2000 and 10
	 * becomes 25.
	 */
	public void setScale(float scale) {
		this.scale = Math.max(minScale, Math.min(maxScale, scale));
	}

	/** Zooms by the given percentage and keeps the object offset proportional */
	public void zoom(int percent) {
		// posX/posY are scaled by the clamped change, not by percent: from scale 100 and posX 50,
		// zoom(94) gives scale 94 and posX 47; at scale 25, zoom(94) is clamped back to 25 and
		// posX stays unchanged.
		float oldScale = scale;
		setScale(percent * oldScale / 100);
		posX = posX * scale / oldScale;
		posY = posY * scale / oldScale;
	}

	/**
	 * Selection object supplied by setFilter when the effect is Selection.
	 */
	private Selection selection = null;
	/**
	 * Screen rectangle of the current object, refreshed by drawObject; drawHandle outlines it and
	 * the touch code hit-tests it and resizes against its width and height.
	 */
	private RectF bounds = new RectF(0, 0, 0, 0);
	private LineBase lineBase = null;
	/**
	 * -2 while a new line is being drawn, -1 while the whole line moves by its centre handle, 0 or
	 * 1 while its start or stop point is dragged.
	 */
	private int linePointIndex = -2;
	/**
	 * Screen position of the line's centre handle from the last draw, used for the hit test on the
	 * next down.
	 */
	private PointF centerLine = null;
	/**
	 * -3 after a vertex was deleted (later moves in that touch are ignored), -2 for a new or
	 * appended point, -1 for moving the whole polyline, or the index of the dragged vertex.
	 */
	private int polygonPointIndex = -2;
	private PointF centerPolyLine = null;
	/**
	 * Vertex whose delete bin is shown, or a negative value when no bin is shown;
	 * deletePolyLinePoint holds the bin's screen position for the hit test.
	 */
	private int polygonPointLastIndex = -2;
	private PointF deletePolyLinePoint = null;
	/**
	 * Tail point being dragged: -1 none, 0 the single tail, 1 or 2 the two tails of a
	 * double-tailed bubble.
	 */
	private int bubbleIndex = -1;
	/**
	 * Nothing is drawn while srcImg is null; setBitmap assigns it.
	 */
	private Bitmap srcImg = null;
	private Bitmap effectImg = null;
	private Bitmap scaledImg = null;
	/**
	 * srcRect is the part of srcImg drawn, dstRect is where it lands on screen, and realRect is
	 * the full on-screen extent of the zoomed image, which can reach beyond the view when zoomed
	 * in.
	 */
	private Rect srcRect = null;
	private Rect dstRect = null;
	private RectF realRect = null;

	public boolean showGrid = false;
	public boolean snapToGrid = false;
	/**
	 * Grid spacing in bitmap pixels; drawGrid and gridPoint multiply it by ratio, so the grid
	 * stays fixed to the image as it zooms.
	 */
	public int gridSizePixels = 50;
	public int gridColor = 0xFF000000;
	private final Paint gridPaint = new Paint();
	/**
	 * Zoom in percent, where 100 is the fitted size; onDraw forces 100 in collage mode and for the
	 * effect brush and colour accent tools.
	 */
	private float scale = 100;
	private int minScale = 25;
	private int maxScale = 2000;
	/**
	 * Screen pixels per bitmap pixel, recomputed in each onDraw; e.g. a 2000 px wide bitmap fitted
	 * into 1000 px gives 0.5.
	 */
	private float ratio = 1;
	/**
	 * True only when scale is above 100; a down inside dstRect then starts panning the image.
	 */
	private boolean canMove = false;
	/**
	 * In-progress pan offset of the image in screen pixels; on finger up it is added into
	 * posImageX/posImageY and zeroed.
	 */
	public static float dragImageX = 0;
	public static float dragImageY = 0;
	private float posImageX = 0;
	private float posImageY = 0;
	private final Paint blackPaint = new Paint();
	private final Paint whitePaint = new Paint();
	private final Paint darkPaint = new Paint();
	private final Paint lightPaint = new Paint();
	private final Paint outlinePaint = new Paint();
	private final Paint handlePaint1 = new Paint();
	private final Paint handlePaint2 = new Paint();
	private final Paint handlePaint3 = new Paint();
	private final Paint imagePaint = new Paint();

	/**
	 * Time of the last pointer down, compared on finger up.
	 */
	long startTime = 0;

	/**
	 * In-progress object drag in screen pixels; posX/posY hold the committed object offset from
	 * the image centre, and drags are added into them on finger up or when a pinch starts.
	 */
	public static float dragX = 0;
	public static float dragY = 0;
	private float posX = 0;
	private float posY = 0;
	/**
	 * Squared distance between the two fingers at the previous pinch step.
	 */
	private float prevDistance = 0;
	private int minSize = 0;
	private int maxSize = Globals.MaxSize();
	/**
	 * Hit areas of the rotation and corner handles, square rectangles built by getCircleRect and
	 * tested on pointer down.
	 */
	private RectF rotateRect = new RectF(0, 0, 0, 0);
	/**
	 * Handle radius in pixels, set in Init from 16 dp; dots are drawn at a third of it and their
	 * hit squares reach it plus 5 px.
	 */
	private float rotateRadius = 20;
	private RectF deformRect = new RectF(0, 0, 0, 0);

	/**
	 * Shape, text or speech bubble being edited; Init replaces it with a fresh PathBase and
	 * setFilter swaps it when onlyChanged is true.
	 */
	public static PathBase pathBase = null;
	public static FileInsert fileInsert = null;

	public enum TOUCH_STATE {
		NONE, DEFORM, MOVE, MOVEBUBBLE, MOVEIMAGE, SCALE, POINTER_DOWN, ROTATE
	}

	/**
	 * Per-finger positions, index 0 for the first finger and 1 for the second: where each went
	 * down and where it is now.
	 */
	public static float[] startX = new float[2];
	public static float[] startY = new float[2];
	/**
	 * End point of a line being drawn in onTouchEventLine.
	 */
	private float[] stopX = new float[2];
	private float[] stopY = new float[2];
	public static float[] curX = new float[2];
	public static float[] curY = new float[2];
	/**
	 * Gesture chosen on pointer down; moves use it to decide between resizing, dragging, panning,
	 * rotating and pinch-zooming.
	 */
	private TOUCH_STATE touchState = TOUCH_STATE.NONE;
	private int highlightColor = DEFAULT_HIGHLIGHT_COLOR;

	/** Initialize variables, general values */
	private void Init() {
		// Shared touch state starts clean for every new view
		fileInsert = null;
		dragImageX = 0;
		dragImageY = 0;
		dragX = 0;
		dragY = 0;
		startX = new float[2];
		startY = new float[2];
		curX = new float[2];
		curY = new float[2];

		// Set view with a software layer
		setLayerType(LAYER_TYPE_SOFTWARE, null);

		// Converted once and shared by the outline paints; at density 2 the 2 dp outline is 4 px
		// and whitePaint's dashes are 8 px on and 12 px off.
		final float outlineWidth = dpToPx(OUTLINE_DP);

		// Setup grid paint objects
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(false);
		gridPaint.setStrokeWidth(dpToPx(1));
		// The grid colour is also reapplied in drawGrid, so changing gridColor later takes effect
		// on the next draw.
		gridPaint.setColor(ColorUtil.getColor(128, gridColor));

		// Setup paint objects
		blackPaint.setStyle(Paint.Style.STROKE);
		blackPaint.setAntiAlias(false);
		blackPaint.setStrokeWidth(outlineWidth);
		blackPaint.setColor(0xFF000000);

		whitePaint.setStyle(Paint.Style.STROKE);
		whitePaint.setAntiAlias(false);
		whitePaint.setStrokeWidth(outlineWidth);
		whitePaint.setColor(0xFFFFFFFF);
		// Selections are stroked solid black first, then this dashed white on top, so the outline
		// shows on both light and dark pixels.
		whitePaint.setPathEffect(new DashPathEffect(new float[] {
				2 * outlineWidth, 3 * outlineWidth }, 0));

		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStrokeWidth(outlineWidth);
		outlinePaint.setColor(Color.parseColor("#ffffff"));

		darkPaint.setStyle(Paint.Style.FILL);
		darkPaint.setAntiAlias(false);
		darkPaint.setColor(0xFF404040);

		lightPaint.setStyle(Paint.Style.FILL);
		lightPaint.setAntiAlias(false);
		lightPaint.setColor(0xFF606060);

		// Handle paint
		handlePaint1.setColor(highlightColor);
		handlePaint1.setStyle(Paint.Style.FILL);
		handlePaint1.setAntiAlias(true);

		handlePaint2.setColor(ColorUtil.getColor(160, highlightColor));
		handlePaint2.setStyle(Paint.Style.FILL);
		handlePaint2.setAntiAlias(true);

		handlePaint3.setColor(ColorUtil.getColor(200, highlightColor));
		handlePaint3.setStyle(Paint.Style.FILL);
		handlePaint3.setAntiAlias(true);

		rotateRadius = dpToPx(HANDLE_RADIUS_DP);
		pathBase = new PathBase();
	}

	/**
	 * Computes the geometry for the current scale and pan, draws a checkerboard under the image,
	 * then either the image with its line strokes (edit states) or the image, optional grid and
	 * object overlay. Geometry is only computed while srcImg is set, so touch code that reads
	 * dstRect or ratio needs a bitmap to have been drawn first.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (program.state == STATE.COLLAGE && !drawSelectedPhoto)
			super.onDraw(canvas);
		else
			super.onDraw(canvas);
		// content area inside the padding
		if (contentWidth == 0) {
			paddingLeft = getPaddingLeft();
			paddingTop = getPaddingTop();
			paddingRight = getPaddingRight();
			paddingBottom = getPaddingBottom();
			contentWidth = getWidth() - paddingLeft - paddingRight;
			contentHeight = getHeight() - paddingTop - paddingBottom;
		}

		// Every null and recycle check below uses this local copy of srcImg.
		Bitmap srcImgTemp = srcImg;

		if (srcImgTemp != null) {
			int srcWidth = srcImgTemp.getWidth();
			int srcHeight = srcImgTemp.getHeight();
			srcRect = new Rect(0, 0, srcWidth, srcHeight);
			// The fitted rectangle for the content area; it is the destination at 100% and the
			// base size that other zoom levels are multiplied from.
			Rect thumbnailRect = MyImage.CreateThumbnail(srcImgTemp,
					paddingLeft, paddingTop, contentWidth, contentHeight, true);

			// These cases are always drawn at the fitted size; drawLine builds the effect brush
			// shader bitmap at dstRect's size and offset.
			if (program.state == STATE.COLLAGE) {
				scale = 100;
			} else if (program.state == STATE.EDIT_IMAGE
					|| program.state == STATE.EDIT_INSERTED_IMAGE) {
				if (effectType == EffectType.Effectbrush
						|| effectType == EffectType.ColorAccent) {
					scale = 100;
				}
			}

			int scaledWidth;
			int scaledHeight;
			int thumbnailWidth;
			int thumbnailHeigth;
			// Fitted case: e.g. a 2000 px wide bitmap in a 1000 px wide thumbnailRect gives ratio
			// 0.5.
			if (scale == 100) {
				thumbnailWidth = 0;
				thumbnailHeigth = 0;
				scaledWidth = 0;
				scaledHeight = 0;
				dstRect = thumbnailRect;
				ratio = (float) thumbnailRect.width() / srcWidth;
			} else {
				// The zoomed image is scaled from the fitted size and the visible part is capped
				// to the content area: a 1000x750 fit at scale 200 is 2000x1500, which a 1080x1500
				// content area shows as 1080x1500, and ratio becomes 2000/2000 = 1.
				thumbnailWidth = (int) (thumbnailRect.width() * scale / 100);
				thumbnailHeigth = (int) (thumbnailRect.height() * scale / 100);
				scaledWidth = Math.min(contentWidth, thumbnailWidth);
				scaledHeight = Math.min(contentHeight, thumbnailHeigth);
				dstRect = MyImage.CreateThumbnail(scaledWidth, scaledHeight,
						paddingLeft, paddingTop, contentWidth, contentHeight,
						false);
				ratio = (float) thumbnailWidth / srcWidth;
			}

			// At or below 100 the whole image fits, so panning is off and the full extent equals
			// dstRect.
			if (scale <= 100) {
				canMove = false;
				realRect = new RectF(dstRect);
			} else {
				canMove = true;
				// dx is half of the width that does not fit, and the total pan posImageX +
				// dragImageX is clamped to -dx..dx: with thumbnailWidth 2000 and scaledWidth 1080,
				// dx is 460, so a drag of -600 from posImageX 0 becomes -460. A live drag is
				// corrected in dragImageX, otherwise in posImageX.
				int dx = Math.max(0, (thumbnailWidth - scaledWidth) / 2);
				if (dx == 0) {
					dragImageX = 0;
					posImageX = 0;
				} else if (posImageX + dragImageX < -dx) {
					if (dragImageX == 0)
						posImageX = -dx;
					else
						dragImageX = -dx - posImageX;
				} else if (posImageX + dragImageX > dx) {
					if (dragImageX == 0)
						posImageX = dx;
					else
						dragImageX = dx - posImageX;
				}
				// Same clamp as for x, applied to the vertical pan.
				int dy = Math.max(0, (thumbnailHeigth - scaledHeight) / 2);
				if (dy == 0) {
					dragImageY = 0;
					posImageY = 0;
				} else if (posImageY + dragImageY < -dy) {
					if (dragImageY == 0)
						posImageY = -dy;
					else
						dragImageY = -dy - posImageY;
				} else if (posImageY + dragImageY > dy) {
					if (dragImageY == 0)
						posImageY = dy;
					else
						dragImageY = dy - posImageY;
				}

				// Left and top of the full zoomed image: centred in the content area, then shifted
				// by the clamped pan; e.g. (1080 - 2000) / 2 = -460 with no pan.
				float left = (contentWidth - thumbnailWidth) / 2
						+ (posImageX + dragImageX);
				float top = (contentHeight - thumbnailHeigth) / 2
						+ (posImageY + dragImageY);
				realRect = new RectF(left, top, left + thumbnailWidth, top
						+ thumbnailHeigth);
				// srcRect is the visible part in bitmap pixels: the visible size divided by ratio,
				// centred, moved opposite to the pan, and kept inside the bitmap; with ratio 1,
				// width 1080 of 2000 and a pan of +460, left is 460 - 460 = 0.
				float bwidth = scaledWidth / ratio;
				float bheight = scaledHeight / ratio;
				left = (srcWidth - bwidth) / 2;
				if (dx > 0)
					left -= (posImageX + dragImageX) / ratio;
				if (left < 0)
					left = 0;
				if (left + bwidth > srcWidth)
					left = srcWidth - bwidth;
				top = (srcHeight - bheight) / 2;
				if (dy > 0)
					top -= (posImageY + dragImageY) / ratio;
				if (top < 0)
					top = 0;
				if (top + bheight > srcHeight)
					top = srcHeight - bheight;
				srcRect = new Rect((int) left, (int) top, (int) (left + bwidth),
						(int) (top + bheight));
			}

			// Bilinear filtering smooths the bitmap as drawBitmap scales it to dstRect.
			imagePaint.setFilterBitmap(true);

			// Checkerboard with 20 dp squares behind the image area, visible through transparent
			// pixels.
			drawBackground(canvas, dstRect, dpToPx(20));

			// In the edit states drawLine draws the image itself plus the strokes and their
			// handles; a failure is logged so the frame still finishes.
			if (program.state == STATE.EDIT_IMAGE
					|| program.state == STATE.EDIT_INSERTED_IMAGE) {
				// draw line
				try {
					drawLine(canvas);
				} catch (Exception r) {
					Log.e("Erorrrrrr:toolsView", r.toString());
				}
			} else {
				// draw image
				if (srcImgTemp != null && !srcImgTemp.isRecycled()) {
					canvas.drawBitmap(srcImgTemp, srcRect, dstRect, imagePaint);
				}

				else {
					try {
						canvas.drawBitmap(MediaStore.Images.Media.getBitmap(
								MainActivity.self.getContentResolver(),
								Globals.orgUri), srcRect, dstRect, imagePaint);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				// draw grid
				if (showGrid) {
					try {
						drawGrid(canvas);
					} catch (Exception t) {
						Log.e("Erorrrrrr:ToolsView", t.toString());
					}

				}
				// object point
				if (program.state == STATE.OBJECT
						|| program.state == STATE.INSERTED_IMAGE
						|| (program.isSelection())) {
					try {
						drawObject(canvas, srcWidth, srcHeight);
					} catch (Exception l) {
						Log.e("Erorrrrrr:ToolsView", l.toString());
					}

				}
			}
		}

	}

	/**
	 * Draw point, line, polyline
	 * 
	 * @param canvas
	 */
	private void drawLine(Canvas canvas) {
		// Freehand tools are clipped to the image rectangle; line, polyline and polygon are not,
		// so their segments and handles may extend past the image edge.
		if (effectType != EffectType.Line && effectType != EffectType.Polyline
				&& effectType != EffectType.Polygon) {
			canvas.clipRect(dstRect);
		}

		// The brush shader is built once, while lineBase.effectImg is null, from a copy scaled to
		// dstRect's size. With boolPar[3] set, the shader comes from srcImg and the base drawn
		// below is effectImg; otherwise the shader comes from effectImg over srcImg.
		if (effectType == EffectType.Effectbrush
				&& lineBase.effectImg == null) {
			if (lineBase.boolPar[3].value) {
				scaledImg = Bitmap.createScaledBitmap(srcImg,
						dstRect.width(), dstRect.height(), true);
				lineBase.setShader(srcImg, scaledImg, dstRect.left,
						dstRect.top);
			} else {
				scaledImg = Bitmap.createScaledBitmap(effectImg,
						dstRect.width(), dstRect.height(), true);
				lineBase.setShader(effectImg, scaledImg, dstRect.left,
						dstRect.top);
			}

		}

		// The eraser's background shader is a tile of 4 by 4 checkerboard squares of 20 dp each,
		// so at density 2 a 160 px square bitmap.
		if (effectType == EffectType.Eraser && lineBase.backgroundImg == null) {
			float backgroundGridSize = dpToPx(20);

			scaledImg = MyImage.NewImage(
					(int) (4 * backgroundGridSize),
					(int) (4 * backgroundGridSize));

			drawBackground(new Canvas(scaledImg), null, backgroundGridSize);

			lineBase.setBackgroundShader(scaledImg, dstRect.left,
					dstRect.top);
		}

		if (effectType == EffectType.Effectbrush
				&& (lineBase != null && lineBase.boolPar[3].value)) {
			canvas.drawBitmap(effectImg, srcRect, dstRect, imagePaint);
		} else {
			canvas.drawBitmap(srcImg, srcRect, dstRect, imagePaint);
		}

		// draw grid
		if (showGrid)
			drawGrid(canvas);

		float left;
		float top;

		// Screen origin of bitmap pixel (0,0): dstRect when the whole image fits, realRect when
		// zoomed, since dstRect then covers only the visible window.
		if (scale <= 100) {
			left = dstRect.left;
			top = dstRect.top;
		} else {
			left = realRect.left;
			top = realRect.top;
		}

		// Must run before draw and the handle code below, which read the screen (S) coordinates
		// this fills from the bitmap coordinates.
		lineBase.updateScreenPoints(left, top, ratio);

		lineBase.draw(canvas, false, ratio);

		// A line gets dots at both ends and a move arrow at its centre; centerLine is kept for the
		// centre hit test in onTouchEventLine.
		if (lineBase.effectType == EffectType.Line) {
			LineData lineData = lineBase.getLastLine();
			if (lineData != null) {
				drawCircle(canvas, lineData.startSX, lineData.startSY);
				drawCircle(canvas, lineData.stopSX, lineData.stopSY);
				centerLine = lineBase.getLineCenterPoint();
				drawQuad(canvas, centerLine.x, centerLine.y);
			}

		} else if (lineBase.effectType == EffectType.Polyline
				|| lineBase.effectType == EffectType.Polygon) {
			// Every vertex gets a dot and the shape a centre arrow; the delete bin sits three
			// handle radii to the right of the last touched vertex, e.g. 96 px for a 32 px radius.
			PencilData polyline = lineBase.polyLineData;
			if (polyline != null && polyline.count > 0) {
				for (int i = 0; i < polyline.count; i++)
					drawCircle(canvas, polyline.pointsS[i].x,
							polyline.pointsS[i].y);
				centerPolyLine = lineBase.getPolyLineCenterPoint();
				drawQuad(canvas, centerPolyLine.x, centerPolyLine.y);
				if (polygonPointLastIndex >= 0) {
					float x1 = polyline.pointsS[polygonPointLastIndex].x
							+ rotateRadius * 3;
					float y1 = polyline.pointsS[polygonPointLastIndex].y;
					drawBin(canvas, x1, y1);
					deletePolyLinePoint = new PointF(x1, y1);
				}
			}

		}

	}

	/**
	 * Draw border, handle
	 * 
	 * @param canvas
	 * @param srcWidth
	 * @param srcHeight
	 */
	private void drawObject(Canvas canvas, int srcWidth, int srcHeight) {
		// Screen centre of the object is the image centre plus the object offset plus the image
		// pan. The position handed back to the object is in bitmap pixels and omits the pan: with
		// a 2000 px wide bitmap, ratio 0.5 and x = 100 it is 1000 + 200 = 1200.
		float x = posX + dragX;
		float y = posY + dragY;

		float sx = dstRect.centerX() + x + posImageX + dragImageX;
		float sy = dstRect.centerY() + y + posImageY + dragImageY;

		// For a selection, bounds refers to the selection's own displayRect rather than a copy.
		if (effectType == Filter.EffectType.Selection) {
			selection.setDisplayRect(sx, sy, ratio);
			bounds = selection.displayRect;
			drawHandle(canvas, 0);
			selection.setPosition(new PointF(srcWidth / 2 + x / ratio,
					srcHeight / 2 + y / ratio));
		} else if ((effectType == EffectType.FileInsert
				|| effectType == EffectType.Sticker)) {
			fileInsert.setDisplayRect(sx, sy, ratio);
			fileInsert.draw(canvas, false);
			bounds = fileInsert.displayRect;
			drawHandle(canvas, fileInsert.getAngle());

			fileInsert.setPosition(new PointF(srcWidth / 2 + x / ratio,
					srcHeight / 2 + y / ratio));
		} else {
			// Text is shifted left by half the width of its path built at the origin, so it is
			// centred on sx.
			if (effectType == EffectType.Text) {
				sx -= MyPath.computeBounds(
						pathBase.getPath(0, 0, ratio, false))
						.width() / 2;
			}
			// A speech bubble's screen origin is chosen the same way as in drawLine; its tail
			// points are refreshed by updateScreenPoints when setBubblePoint returns false.
			if (isBubble()) {
				float left;
				float top;

				if (scale <= 100) {
					left = dstRect.left;
					top = dstRect.top;
				} else {
					left = realRect.left;
					top = realRect.top;
				}

				SpeechBubble bubble = (SpeechBubble) pathBase;

				if (!bubble.setBubblePoint(sx, sy, left, top, ratio))
					bubble.updateScreenPoints(left, top, ratio);

				bubble.draw(canvas, sx, sy, ratio);
				bubble.drawText(canvas, sx, sy, ratio);
				// bounds covers the text area, so the outline and corner handle frame the text
				// rather than the tail.
				bounds = bubble.getTextArea(sx, sy, ratio);

				// Tail handles are drawn for one or two tails; onTouchEvent hit-tests these same
				// screen points.
				if (bubble.singleTail()) {
					drawCircle(canvas, bubble.bubblePointS.x,
							bubble.bubblePointS.y);
				} else if (bubble.doubleTail()) {
					drawCircle(canvas, bubble.bubblePointS1.x,
							bubble.bubblePointS1.y);
					drawCircle(canvas, bubble.bubblePointS2.x,
							bubble.bubblePointS2.y);
				}
			} else {
				pathBase.draw(canvas, sx, sy, ratio);
				// Other shapes take bounds from their path at the current position, computed
				// exactly.
				pathBase.getPath(sx, sy, ratio, false).computeBounds(bounds, true);
			}

			// The outline and corner handle use the shape's angle, so they turn with it.
			drawHandle(canvas, pathBase.getAngle());

			pathBase.setPosition(new PointF(srcWidth / 2 + x / ratio,
					srcHeight / 2 + y / ratio));
		}
	}

	/**
	 * A null rect fills the canvas's clip bounds (used for the eraser tile); otherwise the area is
	 * dstRect, clipped and restored around the drawing. The area is filled dark, then squares
	 * where column plus row is odd are painted light; a 1000 px wide area with 40 px squares gives
	 * 26 columns, the last one clipped.
	 */
	private void drawBackground(Canvas canvas, Rect rect, float gridSize) {
		Rect area;
		if (rect == null)
			area = canvas.getClipBounds();
		else
			area = dstRect;
		if (rect != null) {
			canvas.save();
			canvas.clipRect(area);
		}
		int nHor = (int) (area.width() / gridSize) + 1;
		int nVer = (int) (area.height() / gridSize) + 1;
		// draw background
		canvas.drawRect(area, darkPaint);

		for (int x = 0; x < nHor; x++) {
			for (int y = 0; y < nVer; y++) {
				if ((x + y) % 2 == 1) {
					float left = x * gridSize + area.left;
					float top = y * gridSize + area.top;
					canvas.drawRect(left, top, left + gridSize, top
							+ gridSize, lightPaint);
				}
			}
		}
		if (rect != null)
			canvas.restore();
	}

	private void drawGrid(Canvas canvas) {
		float gridSize = gridSizePixels * ratio;
		int nHor = (int) (realRect.width() / gridSize) + 1;
		int nVer = (int) (realRect.height() / gridSize) + 1;

		gridPaint.setColor(ColorUtil.getColor(128, gridColor));
		for (int x = 1; x < nHor; x++) {
			float nx = realRect.left + x * gridSize;
			canvas.drawLine(nx, realRect.top, nx, realRect.bottom, gridPaint);
		}

		for (int y = 1; y < nVer; y++) {
			float ny = realRect.top + y * gridSize;
			canvas.drawLine(realRect.left, ny, realRect.right, ny, gridPaint);
		}
	}

	private PointF gridPoint(float x, float y) {
		// Finds the grid intersection nearest to (x, y) by squared distance, skipping
		// intersections with a negative screen coordinate. -1 marks that no candidate has been
		// seen yet; if none qualifies, (0,0) is returned.
		float gridSize = gridSizePixels * ratio;

		int nHor = (int) (realRect.width() / gridSize) + 1;
		int nVer = (int) (realRect.height() / gridSize) + 1;

		PointF p = new PointF(0, 0);

		float minDistance = -1;
		for (int i = 0; i < nHor; i++) {
			float px = realRect.left + i * gridSize;
			for (int j = 0; j < nVer; j++) {
				float py = realRect.top + j * gridSize;
				if (px >= 0 && py >= 0) {
					float distance = (x - px) * (x - px) + (y - py)
							* (y - py);
					if (distance < minDistance || minDistance == -1) {
						p.x = px;
						p.y = py;
						minDistance = distance;
					}
				}
			}
		}
		return p;
	}

	private void drawHandle(Canvas canvas, int angle) {
		float width = bounds.width();
		float height = bounds.height();
		final float cx = bounds.centerX();
		final float cy = bounds.centerY();

		// A selection is stroked as an oval when boolPar[0] is set, otherwise as a rectangle;
		// other objects get a rectangle rotated by their angle.
		Path path = new Path();
		if (program.isSelection()) {
			if (selection.boolPar[0].value)
				path.addOval(bounds, Path.Direction.CW);
			else
				path.addRect(bounds, Path.Direction.CW);
			canvas.drawPath(MyPath.RotatePath(path, bounds, angle), blackPaint);
			canvas.drawPath(path, whitePaint);
		} else {
			// Build handle path
			path.addRect(bounds, Path.Direction.CW);

			if (isBubble()) {
				canvas.drawPath(path, outlinePaint);
			} else { // Create rotating path
				path.moveTo(cx, bounds.top);
				outlinePaint.setColor(Color.parseColor("#ffffff"));
				canvas.drawPath(MyPath.RotatePath(path, bounds, angle),
						outlinePaint);
			}

		}

		// The corner handle sits on the circle through the corners: radius is half the diagonal
		// and the angle is (angle - 180) degrees minus atan2(height, width). At angle 0 this gives
		// (cx - width/2, cy + height/2), the bottom-left corner, and deformRect becomes its hit
		// square.
		float radius = (float) Math.sqrt(width * width + height * height) / 2;
		double angleRad = angle - 180;
		double circleX = (angleRad * Math.PI) / 180
				- Math.atan2(height, width);
		drawCircle(canvas, cx, cy, radius, circleX, false);
	}

	private void drawCircle(Canvas canvas, float centerX, float centerY,
			float radius, double angle, boolean isRotation) {
		// Point at radius and angle (radians) from the centre; after drawing the dot, its hit
		// square goes to rotateRect or deformRect depending on isRotation.
		float x = (float) (centerX + radius * Math.cos(angle));
		float y = (float) (centerY + radius * Math.sin(angle));

		drawCircle(canvas, x, y);

		if (isRotation)
			rotateRect = getCircleRect(x, y);
		else
			deformRect = getCircleRect(x, y);
	}

	private void drawCircle(Canvas canvas, float x, float y) {
		// Handle dots have a third of rotateRadius as radius, smaller than the hit square from
		// getCircleRect.
		canvas.drawCircle(x, y, rotateRadius / 3, handlePaint1);
	}

	private void drawQuad(Canvas canvas, float x, float y) {
		// Draws the four-way arrow in a square of twice rotateRadius centred on the point, with a
		// dot in the middle.
		handlePaint2.setColor(Color.parseColor("#ffffff"));
		canvas.drawPath(ShapeProvider.GetPath(ShapeType.ArrowQuad, x
				- rotateRadius, y - rotateRadius, 2 * rotateRadius,
				2 * rotateRadius, false, false), handlePaint2);

		canvas.drawCircle(x, y, rotateRadius / 3, handlePaint1);
	}

	private void drawBin(Canvas canvas, float x, float y) {
		// The bin icon fills a square 8/5 of rotateRadius wide, centred on the given point.
		canvas.drawPath(ShapeProvider.GetPath(ShapeType.Bin, x - 4
				* rotateRadius / 5, y - 4 * rotateRadius / 5, 8 * rotateRadius
				/ 5, 8 * rotateRadius / 5, false, false), handlePaint3);
	}

	private RectF getCircleRect(PointF p) {
		return getCircleRect(p.x, p.y);
	}

	private RectF getCircleRect(float x, float y) {
		// Hit square reaching rotateRadius plus 5 px from the centre in each direction; a 32 px
		// radius gives a 74 px square.
		float m = rotateRadius + 5 * 1;
		return new RectF(x - m, y - m, x + m, y + m);
	}

	private PointF screen2bitmap(float x, float y) {
		// Maps a screen point to bitmap pixels. When zoomed, dstRect shows only srcRect, so its
		// offset is added: ratio 2, dstRect.left 0, srcRect.left 300 and x 400 give 200 + 300 =
		// 500.
		float x1 = (x - dstRect.left) / ratio;
		float y1 = (y - dstRect.top) / ratio;
		if (scale > 100) {
			x1 += srcRect.left;
			y1 += srcRect.top;
		}
		return new PointF(x1, y1);
	}

	private PointF bitmap2screen(float x, float y) {
		float x1 = x * ratio;
		float y1 = y * ratio;
		if (scale > 100) {
			x1 += realRect.left;
			y1 += realRect.top;
		} else {
			x1 += dstRect.left;
			y1 += dstRect.top;
		}
		return new PointF(x1, y1);
	}

	private float dpToPx(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int densityDpi = displayMetrics.densityDpi;
		// Converts dp to pixels by the display density; at density 3, 16 dp is 48 px.
		return dp * displayMetrics.density;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pointers beyond the second go to the default handling.
		int action = event.getActionMasked();
		int pointIndex = event.getActionIndex();
		if (pointIndex > 1)
			return super.onTouchEvent(event);
		float rx = event.getX(pointIndex);
		float ry = event.getY(pointIndex);

		// While a colour is being picked, the touched bitmap pixel is stored in
		// program.colorValue, or 0 when the touch is outside the bitmap or there is no bitmap, and
		// the tap listener is told; nothing else handles the touch.
		if (program.colorIndex != -1) {
			program.colorValue = 0;
			if (srcImg != null) {
				PointF p = screen2bitmap(rx, ry);
				int x = (int) p.x;
				int y = (int) p.y;
				if (x >= 0 && y >= 0 && x < srcImg.getWidth()
						&& y < srcImg.getHeight()) {
					program.colorValue = srcImg.getPixel(x, y);
				}
			}
			if (mSingleTapListener != null)
				mSingleTapListener.onSingleTapConfirmed();
		} else {
			// Snap to grid coordinates
			PointF p = new PointF(rx, ry);
			PointF s = new PointF(rx, ry);
			if (showGrid && snapToGrid) {
				p = gridPoint(rx, ry);
			}

			if (program.state == STATE.COLLAGE)
				return super.onTouchEvent(event);
			if (program.state == STATE.EDIT_IMAGE
					|| program.state == STATE.EDIT_INSERTED_IMAGE) {
				// Line editing only follows the first finger; a second finger goes to the default
				// handling.
				if (pointIndex == 0)
					return onTouchEventLine(event, action, p.x, p.y, s.x, s.y);
				else
					return super.onTouchEvent(event);
			} else
				return onTouchEvent(event, action, pointIndex, p.x, p.y, s.x,
						s.y);

		}
		return super.onTouchEvent(event);
	}

	/**
	 * Object gesture handler. When the state is neither OBJECT nor INSERTED_IMAGE, or a selection
	 * is active, the first block runs with pinch zooming from onTouchToolsView; otherwise the
	 * second switch moves, resizes and rotates the object. rsx/rsy may be grid-snapped; rx/ry are
	 * the raw coordinates used for hit tests.
	 */
	public boolean onTouchEvent(MotionEvent event, int action, int pointIndex,
			float rsx, float rsy, float rx, float ry) {
		EffectType et = EffectType.ClipArt1;
		if (program.state != STATE.OBJECT && program.state != STATE.INSERTED_IMAGE
				|| program.isSelection()) {
			onTouchToolsView(event, action, pointIndex, rsx, rsy, rx, ry);
			switch (action & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:
				// Start and current positions are recorded per finger, so move deltas and pinch
				// distances are measured from here.
				startTime = System.currentTimeMillis();
				curX[pointIndex] = rsx;
				startX[pointIndex] = rsx;
				curY[pointIndex] = rsy;
				startY[pointIndex] = rsy;
				if (pointIndex == 0) {
					bubbleIndex = -1;
					if (isBubble()) {
						SpeechBubble bubble = (SpeechBubble) pathBase;
						if (bubble.singleTail()) {
							if (getCircleRect(bubble.bubblePointS).contains(rx,
									ry)) {
								bubbleIndex = 0;
							}
						} else if (bubble.doubleTail()) {
							if (getCircleRect(bubble.bubblePointS1).contains(rx,
									ry)) {
								bubbleIndex = 1;
							} else if (getCircleRect(bubble.bubblePointS2)
									.contains(rx, ry))
								bubbleIndex = 2;
						}
					}
					if (bubbleIndex >= 0)
						touchState = TOUCH_STATE.MOVEBUBBLE;
					else {
						if (deformRect.contains(rx, ry)) {
							touchState = TOUCH_STATE.DEFORM;
						}
						if (program.isSelection() && rotateRect.contains(rx, ry)) {
							touchState = TOUCH_STATE.ROTATE;
						}
						if (bounds.contains(rx, ry)) {
							touchState = TOUCH_STATE.MOVE;
						}

						if (canMove && dstRect.contains((int) rx, (int) ry)) {
							touchState = TOUCH_STATE.MOVEIMAGE;
						}
						touchState = TOUCH_STATE.POINTER_DOWN;
					}
				} else if (pointIndex == 1) {
					if (touchState == TOUCH_STATE.MOVE) {
						posX += dragX;
						posY += dragY;
						dragX = 0;
						dragY = 0;
						touchState = TOUCH_STATE.SCALE;

						float x1 = (startX[1] - startX[0]);
						float y1 = (startY[1] - startY[0]);
						prevDistance = (float) (x1 * x1 + y1 * y1);
					}
				} else {
					touchState = TOUCH_STATE.NONE;
				}
				return true;

			case MotionEvent.ACTION_MOVE:
				curX[pointIndex] = rsx;
				curY[pointIndex] = rsy;

				if (touchState == TOUCH_STATE.MOVEBUBBLE)
					Log.e("TOUCH_STATE.MOVEBUBBLE", "..............");
				if (touchState == TOUCH_STATE.MOVE)
					Log.e("TOUCH_STATE.MOVE", "..............");
				// Each move that changes the squared finger distance changes scale by a fixed 6%
				// step rather than in proportion: a growing distance gives zoom(94), a shrinking
				// one zoom(106).
				if (touchState == TOUCH_STATE.SCALE) {
					Log.e("TOUCH_STATE.SCALE", "..............");
					float x1 = (curX[1] - curX[0]);
					float y1 = (curY[1] - curY[0]);
					float distance = (float) (x1 * x1 + y1 * y1);
					if (distance != prevDistance) {
						zoom(distance >= prevDistance ? 94 : 106);
						prevDistance = distance;
						invalidate();
					}
				}
				return true;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				if (touchState != TOUCH_STATE.MOVEIMAGE)
					return true;
				mSingleTapListener.onSingleTapConfirmed();

				// Drag and pan offsets are folded into the committed positions and the finger
				// arrays cleared before the state returns to NONE.
				posX += dragX;
				posY += dragY;
				dragX = 0;
				dragY = 0;

				posImageX += dragImageX;
				posImageY += dragImageY;
				dragImageX = 0;
				dragImageY = 0;

				startX[1] = 0;
				startX[0] = 0;
				startY[1] = 0;
				startY[0] = 0;
				curX[1] = 0;
				curX[0] = 0;
				curY[1] = 0;
				curY[0] = 0;

				bubbleIndex = -1;

				touchState = TOUCH_STATE.NONE;
				return true;

			case MotionEvent.ACTION_CANCEL:
				return super.onTouchEvent(event);
			default:
				return super.onTouchEvent(event);
			}
		}

		// imageSnapshot is false only for FileInsert and snapshot only for Selection; the code
		// below picks the object to rotate or resize from these two flags.
		boolean imageSnapshot = (effectType != EffectType.FileInsert);
		boolean snapshot = (effectType != EffectType.Selection);

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			startTime = System.currentTimeMillis();
			curX[pointIndex] = rsx;
			startX[pointIndex] = rsx;
			curY[pointIndex] = rsy;
			startY[pointIndex] = rsy;
			// First finger: tail handles take priority, then later tests override earlier ones:
			// corner handle, rotation handle (not for bubbles or selections), the object body
			// (never for the SpeechBubble effect), and finally, when zoomed, anywhere in the image
			// starts a pan.
			if (pointIndex == 0) {
				bubbleIndex = -1;
				if (isBubble()) {
					SpeechBubble bubble = (SpeechBubble) pathBase;
					if (bubble.singleTail()) {
						if (getCircleRect(bubble.bubblePointS).contains(rx, ry)) {
							bubbleIndex = 0;
						}
					} else if (bubble.doubleTail()) {
						if (getCircleRect(bubble.bubblePointS1).contains(rx,
								ry)) {
							bubbleIndex = 1;
						} else if (getCircleRect(bubble.bubblePointS2)
								.contains(rx, ry))
							bubbleIndex = 2;
					}
				}
				if (bubbleIndex >= 0)
					touchState = TOUCH_STATE.MOVEBUBBLE;
				else {
					touchState = TOUCH_STATE.POINTER_DOWN;
					if (deformRect.contains(rx, ry)) {
						touchState = TOUCH_STATE.DEFORM;
					}
					if (!isBubble() && !program.isSelection()
							&& rotateRect.contains(rx, ry)) {
						touchState = TOUCH_STATE.ROTATE;
					}
					if (effectType == EffectType.SpeechBubble)
						touchState = TOUCH_STATE.NONE;
					else {
						if (bounds.contains(rx, ry)) {
							touchState = TOUCH_STATE.MOVE;
						}
					}
					if (canMove && dstRect.contains((int) rx, (int) ry)) {
						touchState = TOUCH_STATE.MOVEIMAGE;
					}
				}
			} else if (pointIndex != 1) {
				if (touchState == TOUCH_STATE.MOVE
						&& touchState != TOUCH_STATE.ROTATE) {
					if (touchState == TOUCH_STATE.MOVEIMAGE) {
						posImageX += dragImageX;
						posImageY += dragImageY;
						dragImageX = 0;
						dragImageY = 0;
					}
				} else {
					posX += dragX;
					posY += dragY;
					dragX = 0;
					dragY = 0;
				}
				touchState = TOUCH_STATE.SCALE;

				float x1 = (startX[1] - startX[0]);
				float y1 = (startY[1] - startY[0]);
				prevDistance = (float) (x1 * x1 + y1 * y1);
			} else {
				// A second finger turns a SpeechBubble gesture into a resize; for other effects it
				// clears the state.
				if (effectType == EffectType.SpeechBubble)
					touchState = TOUCH_STATE.DEFORM;
				else
					touchState = TOUCH_STATE.NONE;
			}

			// scaleRectF changes bounds itself, so for the rest of this touch bounds is 1.5 times
			// larger about its centre until the next draw refreshes it.
			isText = scaleRectF(bounds, 1.5f).contains(event.getX(),
					event.getY());

			return true;

		case MotionEvent.ACTION_MOVE:
			curX[pointIndex] = rsx;
			curY[pointIndex] = rsy;
			// A move's action index is always 0, so the second finger is read here.
			if (event.getPointerCount() > 1) {
				curX[1] = event.getX(1);
				curY[1] = event.getY(1);
			}
			try {
				float x1 = 0;
				float y1 = 0;
				double diagonal = 0;
				// Resizing by one finger's distance from the object centre: the diagonal is twice
				// that distance, split into width and height at the object's angle. With bounds
				// 200x100 at angle 0 and the finger at (cx+100, cy+50), the diagonal is 223.6,
				// width 200 and height 100, so the size factors are 1 and 1.
				if ((event.getPointerCount() > 1
						|| touchState == TOUCH_STATE.MOVEBUBBLE) && pointIndex == 0) {
					x1 = (curX[0] - bounds.centerX());
					y1 = (curY[0] - bounds.centerY());

					diagonal = Math.sqrt(x1 * x1 + y1 * y1) * 2;

					// All of these resize branches sit inside this check, so none runs while
					// fileInsert is null.
					if (fileInsert != null) {
						int angle = imageSnapshot ? fileInsert.getAngle()
								: snapshot ? 0 : pathBase.getAngle();
						double a = (angle * Math.PI) / 180
								- Math.atan2(y1, x1);
						double width = Math.abs(Math.cos(a) * diagonal);
						double height = Math.abs(Math.sin(a) * diagonal);
						if (imageSnapshot) {
							// angle of the line between the two fingers
							float xx1 = event.getX(0) - event.getX(1);
							float yy1 = event.getY(0) - event.getY(1);
							// Angle of the line between the fingers from atan of its slope, so
							// only -90..90 degrees, with negatives moved up by 360; vertical
							// fingers divide by zero in float, giving 90 or 270.
							int fingerAngle = (int) (Math.atan(yy1 / xx1) * 180 / Math.PI);

							if (fingerAngle < 0)
								fingerAngle += 360;
							else if (fingerAngle > 360)
								fingerAngle -= 360;

							fileInsert.setAngle(fingerAngle);
							// When MainActivity.isTilak is set, the size factors are multiplied by
							// 0.2 here and by 0.4 in the branch below.
							if (MainActivity.isTilak)
								fileInsert.setSize(width / bounds.width() * 0.2,
										height / bounds.height() * 0.2);
							else
								fileInsert.setSize(width / bounds.width(),
										height / bounds.height());
							invalidate();
						} else if (snapshot) {
							if (selection == null) {
								float xx1 = event.getX(0) - event.getX(1);
								float yy1 = event.getY(0) - event.getY(1);
								int fingerAngle = (int) (Math.atan(yy1 / xx1) * 180 / Math.PI);

								if (fingerAngle < 0)
									fingerAngle += 360;
								else if (fingerAngle > 360)
									fingerAngle -= 360;

								fileInsert.setAngle(fingerAngle);
								if (MainActivity.isTilak)
									fileInsert.setSize(width / bounds.width() * 0.4,
											height / bounds.height() * 0.4);
								else
									fileInsert.setSize(width / bounds.width(),
											height / bounds.height());
								invalidate();
							} else
								selection.setSize(width / bounds.width(),
										height / bounds.height());
						} else
							pathBase.setSize(width / bounds.width(),
									height / bounds.height());
					}
				} else if ((touchState == TOUCH_STATE.MOVE
						|| touchState == TOUCH_STATE.NONE
						|| touchState == TOUCH_STATE.POINTER_DOWN) && pointIndex == 0) {
					// Single-finger drags move the object only when the down landed near it; the
					// offset from the down point is applied on the next draw.
					if (isText) {
						dragX = (curX[0] - startX[0]);
						dragY = (curY[0] - startY[0]);
						invalidate();
					}
					return true;
				} else if (touchState == TOUCH_STATE.MOVEIMAGE
						&& pointIndex == 0) {
					// Pan offset from the down point; onDraw clamps it so the image edge cannot
					// move inside the view.
					dragImageX = (curX[0] - startX[0]);
					dragImageY = (curY[0] - startY[0]);
					invalidate();
					return true;
				} else if (touchState == TOUCH_STATE.ROTATE || pointIndex != 0) {
					if (touchState == TOUCH_STATE.ROTATE && pointIndex == 0) {
						float xx1 = (curX[0] - bounds.centerX());
						float yy1 = (curY[0] - bounds.centerY());
						// Angle of the finger around the object centre, shifted by 90 so straight
						// above is 0 and straight right is 90.
						int fingerAngle = (int) (Math.atan2(yy1, xx1) * 180 / Math.PI + 90);

						if (fingerAngle < 0)
							fingerAngle += 360;
						else if (fingerAngle > 360)
							fingerAngle -= 360;

						// snap to the main directions
						if (fingerAngle <= 355 && fingerAngle >= 5) {
							if (fingerAngle > 85 && fingerAngle < 95)
								fingerAngle = 90;
							else if (fingerAngle > 175 && fingerAngle < 185)
								fingerAngle = 180;
							else if (fingerAngle > 265 && fingerAngle < 275)
								fingerAngle = 270;
						} else
							fingerAngle = 0;
						if (imageSnapshot)
							fileInsert.setAngle(fingerAngle);
						else if (!snapshot)
							pathBase.setAngle(fingerAngle);
						invalidate();
						return true;
					}
					if (touchState == TOUCH_STATE.SCALE) {
						float xs = (curX[1] - curX[0]);
						float ys = (curY[1] - curY[0]);
						float distance = (float) (xs * xs + ys * ys);
						if (distance != prevDistance) {
							zoom(distance >= prevDistance ? 94 : 106);
							prevDistance = distance;
							invalidate();
						}
					}
					return true;
				} else {
					// Single-finger corner drag: the same diagonal split as above, divided by the
					// current bounds size to give scale factors.
					x1 = (curX[0] - bounds.centerX());
					y1 = (curY[0] - bounds.centerY());

					diagonal = Math.sqrt(x1 * x1 + y1 * y1) * 2;

					int angle = imageSnapshot ? fileInsert.getAngle()
							: snapshot ? 0 : pathBase.getAngle();
					double a = (angle * Math.PI) / 180
							- Math.atan2(y1, x1);
					double width = Math.abs(Math.cos(a) * diagonal)
							/ bounds.width();
					double height = Math.abs(Math.sin(a) * diagonal)
							/ bounds.height();
					if (imageSnapshot)
						fileInsert.setSize(width, height);
					else if (snapshot)
						fileInsert.setSize(width, height);
					invalidate();
					return true;
				}

				invalidate();
				// Only the first branch above falls through to here; every other branch has
				// returned. x1, y1 and diagonal still hold its values.
				if (pathBase != null) {
					if (effectType == EffectType.SpeechBubble) {
						Log.e("this.touchState =", "" + touchState);
						if (touchState == TOUCH_STATE.DEFORM) {
							Log.e("SpeechBubble Resize:",
									"............................");

							// Bubble resize uses the bubble's own angle; a tail drag moves tail
							// bubbleIndex to the touch converted to bitmap pixels.
							int angle = pathBase.getAngle();
							double a = (angle * Math.PI) / 180
									- Math.atan2(y1, x1);
							double width = Math.abs(Math.cos(a) * diagonal)
									/ bounds.width();
							double height = Math.abs(Math.sin(a) * diagonal)
									/ bounds.height();

							pathBase.setSize(width, height);
						} else if (touchState == TOUCH_STATE.MOVEBUBBLE) {
							Log.e("SpeechBubble: Move",
									"............................");
							((SpeechBubble) pathBase).updateBubblePoint(
									screen2bitmap(rsx, rsy), bubbleIndex);
						}
						invalidate();
					} else if (MainActivity.isClipArtClicked
							|| MainActivity.isTextClicked) {
						float xx1 = event.getX(0) - event.getX(1);
						float yy1 = event.getY(0) - event.getY(1);
						int fingerAngle = (int) (Math.atan(yy1 / xx1) * 180 / Math.PI);

						if (fingerAngle < 0)
							fingerAngle += 360;
						else if (fingerAngle > 360)
							fingerAngle -= 360;

						int angle = snapshot ? 0 : pathBase.getAngle();

						double a = (angle * Math.PI) / 180
								- Math.atan2(y1, x1);
						double width = Math.abs(Math.cos(a) * diagonal);
						double height = Math.abs(Math.sin(a) * diagonal);

						// Text only changes its size, in proportion to the width change: size 40
						// with width 300 against bounds 200 becomes 60. Other clip art takes both
						// the finger angle and the two size factors.
						if (effectType == EffectType.Text) {
							if (isText) {
								pathBase.setSize((int) (pathBase.getSize()
										* width / bounds.width()));
								pathBase.setAngle(fingerAngle);
								invalidate();
							}
						} else {
							pathBase.setAngle(fingerAngle);
							pathBase.setSize(width / bounds.width(),
									height / bounds.height());
						}
						invalidate();
					}
				}

				invalidate();
				return true;
			} catch (Exception e) {
				Log.e("Error.....", e.toString());
			}

			return true;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			boolean isClick = touchState != TOUCH_STATE.MOVEIMAGE;
			if (isClick)
				isClick = (System.currentTimeMillis() - startTime) > 150;
			if (isClick) {
				if (rsy > dpToPx(40)) {
					dstRect.contains((int) rsx, (int) rsy);
				}

				isClick = false;
			}

			if (isClick) {
				if (mSingleTapListener != null)
					mSingleTapListener.onSingleTapConfirmed();
			}

			// Lifting either finger ends the whole gesture: offsets are committed, the finger
			// arrays zeroed and touchState set to NONE with isText false, so the remaining
			// finger's moves change nothing until a new down.
			posX += dragX;
			posY += dragY;
			dragX = 0;
			dragY = 0;

			posImageX += dragImageX;
			posImageY += dragImageY;
			dragImageX = 0;
			dragImageY = 0;

			startX[1] = 0;
			startX[0] = 0;
			startY[1] = 0;
			startY[0] = 0;
			curX[1] = 0;
			curX[0] = 0;
			curY[1] = 0;
			curY[0] = 0;

			bubbleIndex = -1;

			touchState = TOUCH_STATE.NONE;

			isText = false;

			return true;
		case MotionEvent.ACTION_CANCEL:
			return super.onTouchEvent(event);
		default:
			return super.onTouchEvent(event);
		}

	}

	/**
	 * Tracks DRAG and ZOOM modes for the first block of the object handler. In ZOOM each move
	 * steps the zoom by 6%: a shrinking squared distance gives zoom(94), a growing one zoom(106).
	 */
	public boolean onTouchToolsView(MotionEvent event, int action,
			int pointIndex, float rsx, float rsy, float touchX, float touchY) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			start.set(event.getX(), event.getY());
			Log.d(TAG, "mode=DRAG");
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			Log.d(TAG, "mode=NONE");
			mode = NONE;

			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Unlike prevDistance this is the plain Euclidean distance, so ZOOM starts only when
			// the fingers are more than 10 px apart.
			oldDist = spacing(event);
			oldDistPoint = spacingPoint(event);
			Log.d(TAG, "oldDist=" + oldDist);
			if (oldDist > 10f) {
				midPoint(mid, event);
				mode = ZOOM;
				Log.d(TAG, "mode=ZOOM");
			}

			System.out.println("current time :"
					+ System.currentTimeMillis());
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {

				Log.e("DRAG", "..............");

			} else if (mode == ZOOM) {
				Log.e("ZOOM", "..............");
				curX[pointIndex] = rsx;
				curY[pointIndex] = rsy;
				// ZOOM means two fingers are down; a move reports both, the second at index 1.
				curX[1] = event.getX(1);
				curY[1] = event.getY(1);

				try {
					float x1 = (curX[1] - curX[0]);
					float y1 = (curY[1] - curY[0]);
					float distance = (float) (x1 * x1 + y1 * y1);
					if (distance != prevDistance) {
						zoom(distance <= prevDistance ? 94 : 106);
						prevDistance = distance;
						invalidate();
					}
				} catch (Exception e) {
					Log.e("Error.....", e.toString());
				}

			}
			break;
		case MotionEvent.ACTION_CANCEL:

			break;
		}
		return true;
	}

	// Scales the view around the given pivot.
	public void zoom(Float x, Float y, PointF mPivot) {
		// Changes the View's own transform around the pivot; this is separate from the scale field
		// that onDraw uses.
		this.setPivotX(mPivot.x);
		this.setPivotY(mPivot.y);

		this.setScaleX(x);
		this.setScaleY(y);
	}

	private float spacing(MotionEvent event) {
		// Both helpers read pointers 0 and 1, so they need two fingers down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private PointF spacingPoint(MotionEvent event) {
		PointF p = new PointF();
		p.x = event.getX(0) - event.getX(1);
		p.y = event.getY(0) - event.getY(1);
		return p;
	}

	private void midPoint(PointF point, MotionEvent event) {
		// Midpoint of the two fingers, written into point.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Line tool handler for the first finger, with positions that may be grid-snapped (rsx, rsy)
	 * and raw positions for hit tests (rx, ry). Down decides what is edited, moves apply it in
	 * bitmap pixels through screen2bitmap, and up clears the indices and tells the action-up
	 * listener.
	 */
	public boolean onTouchEventLine(MotionEvent event, int action, float rsx,
			float rsy, float rx, float ry) {
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			curX[0] = rsx;
			stopX[0] = rsx;
			startX[0] = rsx;
			curY[0] = rsy;
			stopY[0] = rsy;
			startY[0] = rsy;

			// Freehand tools start a new stroke at the touch, converted to bitmap pixels.
			if (effectType == EffectType.Effectbrush
					|| effectType == EffectType.Eraser
					|| effectType == EffectType.Pencil) {
				lineBase.addPencil();
				PointF p = screen2bitmap(rsx, rsy);
				lineBase.setPencilPoint(p);
			} else if (effectType == EffectType.Line) {
				// Centre handle first, then the last line's start and stop points; a miss on all
				// three adds a new line.
				linePointIndex = -2;
				if (centerLine != null
						&& getCircleRect(centerLine).contains(rx, ry))
					linePointIndex = -1;
				else {
					LineData line = lineBase.getLastLine();
					if (line != null) {
						if (getCircleRect(line.startSX, line.startSY).contains(
								rx, ry))
							linePointIndex = 0;
						else if (getCircleRect(line.stopSX, line.stopSY)
								.contains(rx, ry))
							linePointIndex = 1;
					}
					if (linePointIndex == -2)
						lineBase.addLine();
				}
			} else if (effectType == EffectType.Polyline
					|| effectType == EffectType.Polygon) {
				// The delete bin is tested first; deleting sets polygonPointIndex to -3, so the
				// moves of this touch change nothing.
				if (polygonPointLastIndex >= 0
						&& deletePolyLinePoint != null
						&& getCircleRect(deletePolyLinePoint).contains(rx, ry)) {
					lineBase.deletePolyline(polygonPointLastIndex);
					polygonPointLastIndex = -2;
					polygonPointIndex = -3;
					deletePolyLinePoint = null;
					invalidate();
					return true;
				}

				polygonPointIndex = -2;
				if (centerPolyLine != null
						&& getCircleRect(centerPolyLine).contains(rx, ry))
					polygonPointIndex = -1;
				else {
					PencilData lineData = lineBase.polyLineData;
					if (lineData != null && lineData.count > 0) {

						// No break, so when dots overlap the highest matching index wins.
						for (int i = 0; i < lineData.count; i++)
							if (getCircleRect(lineData.pointsS[i]).contains(rx,
									ry))
								polygonPointIndex = i;

					}
				}
				if (polygonPointIndex == -2) {
					PointF p = screen2bitmap(rsx, rsy);

					// With at least two points, a touch away from the handles inserts a point at
					// the index from getNearestPoint; -1 falls back to appending.
					if (lineBase.polyLineData.count > 1) {
						int ni = lineBase.getNearestPoint(p);
						if (ni != -1) {
							lineBase.insertPolyline(p, ni);
							polygonPointIndex = ni;
						}
					}

					// The first touch appends the point twice, so the shape has a fixed start and
					// an end that the moves below drag with updatePolyline(p).
					if (polygonPointIndex == -2) {
						lineBase.addPolyline(p);
						if (lineBase.polyLineData.count == 1)
							lineBase.addPolyline(p);
					}
				}
				// The bin goes to the touched vertex, or to the last point after a centre touch or
				// an append; e.g. appending to a 2-point shape makes index 2 the last.
				polygonPointLastIndex = polygonPointIndex < 0 ? (lineBase.polyLineData.count - 1)
						: polygonPointIndex;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			curX[0] = rsx;
			stopX[0] = rsx;
			curY[0] = rsy;
			stopY[0] = rsy;

			if (effectType == EffectType.Effectbrush
					|| effectType == EffectType.Eraser
					|| effectType == EffectType.Pencil)
				lineBase.setPencilPoint(screen2bitmap(rsx, rsy));
			else {
				if (effectType == EffectType.Line) {
					if (linePointIndex == -1) {
						// Whole-line and whole-polyline moves use the delta since the last step in
						// bitmap pixels, then reset the start so the next delta is incremental: 10
						// px at ratio 0.5 moves 20 bitmap px.
						lineBase.moveLine((curX[0] - startX[0]) / ratio,
								(curY[0] - startY[0]) / ratio);
						startX[0] = curX[0];
						startY[0] = curY[0];
					} else if (linePointIndex != -2)
						lineBase.setLine(screen2bitmap(rsx, rsy), linePointIndex);
					else
						lineBase.setLine(screen2bitmap(startX[0], startY[0]),
								screen2bitmap(stopX[0], stopY[0]));
				} else if (effectType == EffectType.Polyline
						|| effectType == EffectType.Polygon) {
					if (polygonPointIndex == -1) {
						lineBase.movePolyline((curX[0] - startX[0]) / ratio,
								(curY[0] - startY[0]) / ratio);
						startX[0] = curX[0];
						startY[0] = curY[0];
					} else {
						if (polygonPointIndex >= 0) {
							PointF p = screen2bitmap(rsx, rsy);
							lineBase.updatePolyline(p, polygonPointIndex);
						} else if (polygonPointIndex != -3) {
							PointF p = screen2bitmap(rsx, rsy);
							lineBase.updatePolyline(p);
						}
					}

				}
			}

			invalidate();
			return true;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			curX[0] = 0;
			stopX[0] = 0;
			startX[0] = 0;
			curY[0] = 0;
			stopY[0] = 0;
			startY[0] = 0;

			linePointIndex = -2;
			polygonPointIndex = -2;
			if (mActionUpListener != null) {
				mActionUpListener.onActionUpConfirmed();
			}
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Clears all offsets and line data; scale and the bitmaps are left as they are.
	 */
	public void reset() {
		dragX = 0;
		posX = 0;
		dragY = 0;
		posY = 0;
		dragImageX = 0;
		posImageX = 0;
		dragImageY = 0;
		posImageY = 0;
		stopX[0] = startX[0] = 0;
		stopY[0] = startY[0] = 0;
		if (lineBase != null) {
			lineBase.pencilCount = 0;
			lineBase.lineCount = 0;
			lineBase.polyLineData = new PencilData();
		}
	}

	public SurfaceHolder getSurfaceHolder() {
		return null;
	}

	public Bitmap getBitmap() {
		return srcImg;
	}

	public void setBitmap(Bitmap srcImg) {
		// srcImg must not be null; the full bitmap becomes srcRect, and shapes and inserted files
		// are rescaled to its size.
		this.srcImg = srcImg;
		srcRect = new Rect(0, 0, this.srcImg.getWidth(), this.srcImg.getHeight());
		scaleTools();
		invalidate();
	}

	public Bitmap getEffectImg() {
		return effectImg;
	}

	public void setEffectImg(Bitmap effectImg) {
		// A null bitmap is ignored; otherwise the previous effectImg and scaledImg go to
		// MyImage.DisposeBitmap before the new one is stored.
		if (effectImg != null) {
			MyImage.DisposeBitmap(this.effectImg);
			MyImage.DisposeBitmap(scaledImg);
			this.effectImg = effectImg;
		}
	}

	/**
	 * Passes the bitmap size to the current shape and inserted file through scaleParameters; does
	 * nothing without a bitmap.
	 */
	public void scaleTools() {
		if (srcImg == null)
			return;
		if (pathBase != null)
			pathBase.scaleParameters(srcImg.getWidth(), srcImg.getHeight());
		if (fileInsert != null)
			fileInsert.scaleParameters(srcImg.getWidth(), srcImg.getHeight());
	}

	/**
	 * Returns true only when there were pencil strokes, lines or polyline points to clear.
	 */
	public boolean clear() {
		if (lineBase == null)
			return false;
		if ((lineBase.pencilCount > 0) || (lineBase.lineCount > 0)
				|| (lineBase.polyLineData.count > 0)) {
			lineBase.clear();
			invalidate();
			return true;
		} else
			return false;
	}

	public LineBase getLineBase() {
		return lineBase;
	}

	public PathBase getPathBase() {
		return pathBase;
	}

	public void setFilter(Filter filter) {
		setFilter(filter, false, filter.effectType);
	}

	/**
	 * With onlyChanged the filter replaces pathBase and its first int parameter's range becomes
	 * minSize..maxSize; otherwise FileInsert and Sticker go to fileInsert, Selection to selection,
	 * and any other effect to lineBase.
	 */
	public void setFilter(Filter filter, boolean onlyChanged, EffectType effectType) {
		if (filter != null) {

			this.effectType = effectType;

			if (onlyChanged) {
				pathBase = (PathBase) filter;
				minSize = pathBase.intPar[0].getMin();
				maxSize = pathBase.intPar[0].getMax();
			} else {
				if ((this.effectType == Filter.EffectType.FileInsert || this.effectType == Filter.EffectType.Sticker)) {
					fileInsert = (FileInsert) filter;
				} else if (this.effectType == Filter.EffectType.Selection) {
					selection = (Selection) filter;
				} else {
					lineBase = (LineBase) filter;
				}
			}

			scaleTools();
			invalidate();
		}
	}

	/**
	 * True only in OBJECT state when pathBase is marked as a bubble.
	 */
	private boolean isBubble() {
		if (program.state == STATE.OBJECT && pathBase != null) {
			if (pathBase.bubble)
				return true;
		}
		return false;
	}

	public void setAngleClipart(int angle) {
		pathBase.setAngle(angle);
	}

	/**
	 * Grows or shrinks rc about its centre by the factor and returns the same object, so the
	 * caller's rectangle changes: 100x40 at 1.5 becomes 150x60, each side moving out by 25 and 10.
	 */
	public RectF scaleRectF(RectF rc, float scale) {

		float width = rc.right - rc.left;
		float height = rc.bottom - rc.top;

		float newWidth = width * scale;
		float newHeight = height * scale;

		float dw = (newWidth - width);
		float dh = (newHeight - height);

		rc.top -= dh / 2;
		rc.bottom += dh / 2;
		rc.left -= dw / 2;
		rc.right += dw / 2;

		return rc;
	}
}
