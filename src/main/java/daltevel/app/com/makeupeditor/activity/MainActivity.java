package daltevel.app.com.makeupeditor.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norsalix.dance.Global;
import com.norsalix.dance.R;
import com.norsalix.dance.ShareActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import daltevel.app.com.makeupeditor.colorspace.ColorUtil;
import daltevel.app.com.makeupeditor.filters.File.FileInsert;
import daltevel.app.com.makeupeditor.filters.Filter;
import daltevel.app.com.makeupeditor.filters.Filter.EffectType;
import daltevel.app.com.makeupeditor.filters.Selection;
import daltevel.app.com.makeupeditor.filters.Shape.PathBase;
import daltevel.app.com.makeupeditor.filters.Shape.ShapeType;
import daltevel.app.com.makeupeditor.filters.Shape.SpeechBubble;
import daltevel.app.com.makeupeditor.filters.Tools.LineBase;
import daltevel.app.com.makeupeditor.filters.Tools.PencilData;
import daltevel.app.com.makeupeditor.util.MyImage;

/**
 * The colour editor: shows Globals.srcImg (scaled down to Globals.MaxSize()) in a ToolsView and
 * offers the drawing tools; Save draws the edits onto the full-size picture and opens the share
 * screen with it.
 */
public class MainActivity extends AppCompatActivity {
    /** The running editor; ToolsView reloads Globals.orgUri through its ContentResolver. */
    public static MainActivity self;
    /** Set while the clip art, text or tilak object tool is active. */
    public static boolean isClipArtClicked = false;
    public static boolean isTextClicked = false;
    public static boolean isTilak = false;

    /** Alpha of the brush colour laid over the picture to make the brush's effect image. */
    private static final int BLEND_ALPHA = 128;

    final Program program = new Program();
    ToolsView toolsView;
    LineBase lineBase;
    /** The working picture: Globals.srcImg, scaled down when larger than MaxSize. */
    Bitmap picture;
    int colour;
    private int[] colours;
    private View activeButton;
    /** 0 no grid, 1 grid shown, 2 grid shown and points snap to it. */
    private int gridMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        self = this;
        Bitmap source = loadPicture();
        if (source == null) {
            Toast.makeText(this, R.string.editor_no_picture, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        picture = fitToMaxSize(source);
        toolsView = findViewById(R.id.tools_view);
        toolsView.program = program;
        toolsView.setBitmap(picture);
        lineBase = new LineBase();
        toolsView.setFilter(lineBase);

        TypedArray array = getResources().obtainTypedArray(R.array.editor_colours);
        colours = new int[array.length()];
        for (int i = 0; i < colours.length; i++)
            colours[i] = array.getColor(i, 0);
        array.recycle();
        setColour(colours[0]);

        // While picking, ToolsView samples each touch into program.colorValue and then calls this.
        toolsView.setSingleTapListener(this::finishPick);

        bind(R.id.editor_view, v -> useView(v));
        bind(R.id.editor_colour, v -> chooseColour());
        bind(R.id.editor_eraser, v -> useLineTool(EffectType.Eraser, 25, v));
        bind(R.id.editor_pencil, v -> useLineTool(EffectType.Pencil, 150, v));
        bind(R.id.editor_line, v -> useLineTool(EffectType.Line, 150, v));
        bind(R.id.editor_polygon, v -> useLineTool(EffectType.Polygon, 150, v));
        bind(R.id.editor_pick, v -> pick(v));
        bind(R.id.editor_grid, v -> grid((Button) v));
        bind(R.id.editor_undo, v -> toolsView.clear());
        bind(R.id.editor_save, v -> save());
        bindObjectTools();
        select(findViewById(R.id.editor_view));
    }

    @Override
    protected void onDestroy() {
        if (self == this)
            self = null;
        super.onDestroy();
    }

    private void bind(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    /** Globals.srcImg, or the picture read again from Globals.orgUri; null when neither works. */
    private Bitmap loadPicture() {
        if (Globals.srcImg != null && !Globals.srcImg.isRecycled())
            return Globals.srcImg;
        if (Globals.orgUri == null)
            return null;
        try {
            Globals.srcImg = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    Globals.orgUri);
        } catch (IOException | SecurityException e) {
            Globals.srcImg = null;
        }
        return Globals.srcImg;
    }

    private static Bitmap fitToMaxSize(Bitmap source) {
        int side = Math.max(source.getWidth(), source.getHeight());
        if (side <= Globals.MaxSize())
            return source;
        float k = (float) Globals.MaxSize() / side;
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * k)),
                Math.max(1, Math.round(source.getHeight() * k)), true);
    }

    /** The picture with the colour laid over it at BLEND_ALPHA; transparent pixels stay so. */
    private static Bitmap blend(Bitmap source, int color) {
        Bitmap blended = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(ColorUtil.getColor(BLEND_ALPHA, color));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        new Canvas(blended).drawPaint(paint);
        return blended;
    }

    /** The colour of the brush (as its effect image), the pencil, lines and polygon. */
    void setColour(int color) {
        colour = color;
        lineBase.color = color;
        // This disposes of the old effect image; ToolsView makes the brush's screen copy of the
        // new one when lineBase has none.
        toolsView.setEffectImg(blend(picture, color));
        lineBase.effectImg = null;
        toolsView.invalidate();
    }

    private void select(View button) {
        commitObject();
        if (activeButton != null)
            activeButton.setSelected(false);
        activeButton = button;
        button.setSelected(true);
    }

    // Drawing tools

    private void useView(View button) {
        program.state = STATE.VIEW;
        program.colorIndex = -1;
        select(button);
        toolsView.invalidate();
    }

    /** Makes a LineBase tool active, its stroke width the picture's longer side / divisor. */
    private void useLineTool(EffectType type, int divisor, View button) {
        program.state = STATE.EDIT_IMAGE;
        program.colorIndex = -1;
        lineBase.effectType = type;
        lineBase.intPar[0].value = Math.max(2,
                Math.max(picture.getWidth(), picture.getHeight()) / divisor);
        toolsView.setFilter(lineBase);
        select(button);
    }

    private void useBrush() {
        useLineTool(EffectType.Effectbrush, 25, findViewById(R.id.editor_colour));
    }

    private void chooseColour() {
        new AlertDialog.Builder(this).setTitle(R.string.editor_colour)
                .setItems(R.array.editor_colour_names, (dialog, which) -> {
                    setColour(colours[which]);
                    useBrush();
                }).show();
    }

    private void pick(View button) {
        program.colorIndex = 0;
        program.colorValue = 0;
        select(button);
    }

    /** Ends picking with the sampled colour as the brush colour; a touch off the picture keeps on. */
    private void finishPick() {
        if (program.colorValue == 0)
            return;
        program.colorIndex = -1;
        setColour(ColorUtil.getColor(255, program.colorValue));
        useBrush();
    }

    private void grid(Button button) {
        gridMode = (gridMode + 1) % 3;
        toolsView.showGrid = gridMode > 0;
        toolsView.snapToGrid = gridMode == 2;
        button.setText(gridMode == 0 ? R.string.editor_grid
                : gridMode == 1 ? R.string.editor_grid_on : R.string.editor_grid_snap);
        toolsView.invalidate();
    }

    // Saving

    private void save() {
        Bitmap full = Globals.srcImg != null && !Globals.srcImg.isRecycled() ? Globals.srcImg
                : picture;
        Bitmap out = full.copy(Bitmap.Config.ARGB_8888, true);
        out.setHasAlpha(true);
        drawObjects(new Canvas(out), full, (float) out.getWidth() / picture.getWidth(), true);
        drawLines(new Canvas(out), full, (float) out.getWidth() / picture.getWidth());
        Global.bitmap = out;
        startActivity(new Intent(this, ShareActivity.class));
    }

    /** Draws the drawing tools' work onto the full picture, ratio times the working size. */
    private void drawLines(Canvas canvas, Bitmap full, float ratio) {
        Bitmap shown = lineBase.effectImg;
        Bitmap effect = null;
        if (lineBase.pencilCount > 0) {
            // The brush paints the full picture blended with its colour.
            effect = blend(full, colour);
            lineBase.setShader(effect, null, 0, 0);
        }
        lineBase.draw(canvas, true, ratio);
        lineBase.effectImg = shown;
        MyImage.DisposeBitmap(effect);
    }

    // ---------------------------------------------------------------------------------------
    // Object tools: clip art, text, speech bubble, tilak sticker and selection. The
    // active object is placed and moved by the ToolsView; the others are placed, shown in the
    // view's picture and drawn under the drawing tools' work on Save.
    // ---------------------------------------------------------------------------------------

    private final List<Filter> objects = new ArrayList<>();
    private Filter activeObject;

    private void bindObjectTools() {
        bind(R.id.objects_clipart, v -> chooseClipArt(v));
        bind(R.id.objects_text, v -> askText(v, false));
        bind(R.id.objects_bubble, v -> askText(v, true));
        bind(R.id.objects_tilak, v -> placeTilak(v));
        bind(R.id.objects_select, v -> selectArea((Button) v));
    }

    private void chooseClipArt(View button) {
        new AlertDialog.Builder(this).setTitle(R.string.objects_clipart)
                .setItems(R.array.objects_clipart_names, (dialog, which) -> {
                    PathBase shape = new PathBase();
                    shape.shape = ShapeType.CLIP_ART[which];
                    shape.color = colour;
                    placeObject(shape, STATE.OBJECT, button);
                    isClipArtClicked = true;
                }).show();
    }

    /** Asks for the text of a text or bubble; an empty entry adds nothing. */
    private void askText(View button, boolean bubble) {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(bubble ? R.string.objects_bubble : R.string.objects_text)
                .setView(input).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (text.isEmpty())
                        return;
                    PathBase object = bubble ? new SpeechBubble(text) : new PathBase();
                    if (!bubble) {
                        object.effectType = EffectType.Text;
                        object.text = text;
                        object.color = colour;
                    }
                    placeObject(object, STATE.OBJECT, button);
                    isTextClicked = !bubble;
                }).show();
    }

    private void placeTilak(View button) {
        FileInsert tilak = new FileInsert(BitmapFactory.decodeResource(getResources(),
                R.drawable.objects_tilak), EffectType.Sticker);
        placeObject(tilak, STATE.INSERTED_IMAGE, button);
        isTilak = true;
    }

    /** Places a rectangle or oval marquee; pressed again, fills it with the brush's blend. */
    private void selectArea(Button button) {
        if (activeObject instanceof Selection) {
            ((Selection) activeObject).color = colour;
            objects.add(activeObject);
            useView(findViewById(R.id.editor_view));
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.objects_select)
                .setItems(R.array.objects_select_shapes, (dialog, which) -> {
                    int side = Math.min(picture.getWidth(), picture.getHeight()) / 3;
                    placeObject(new Selection(side, side, which == 1), STATE.INSERTED_IMAGE,
                            button);
                    button.setText(R.string.objects_fill);
                }).show();
    }

    /** Makes the object the active one, at the picture's centre. */
    private void placeObject(Filter object, STATE state, View button) {
        select(button);
        isClipArtClicked = isTextClicked = isTilak = false;
        // reset() centres the object offset but also empties the drawing tools' work: kept.
        int pencils = lineBase.pencilCount, lines = lineBase.lineCount;
        PencilData polyline = lineBase.polyLineData;
        toolsView.reset();
        lineBase.pencilCount = pencils;
        lineBase.lineCount = lines;
        lineBase.polyLineData = polyline;
        program.state = state;
        program.colorIndex = -1;
        activeObject = object;
        ToolsView.fileInsert = null;
        if (object instanceof PathBase)
            toolsView.setFilter(object, true, object.effectType);
        else
            toolsView.setFilter(object);
    }

    /** Ends the active object (a selection stays only when filled); the view shows it placed. */
    private void commitObject() {
        if (activeObject == null)
            return;
        if (!(activeObject instanceof Selection))
            objects.add(activeObject);
        activeObject = null;
        isClipArtClicked = isTextClicked = isTilak = false;
        ToolsView.fileInsert = null;
        ((Button) findViewById(R.id.objects_select)).setText(R.string.objects_select);
        Bitmap shown = picture.copy(Bitmap.Config.ARGB_8888, true);
        drawObjects(new Canvas(shown), picture, 1, false);
        if (toolsView.getBitmap() != picture)
            MyImage.DisposeBitmap(toolsView.getBitmap());
        toolsView.setBitmap(shown);
    }

    /** Draws the objects (and the active one) on full, ratio times the working picture's size. */
    private void drawObjects(Canvas canvas, Bitmap full, float ratio, boolean withActive) {
        List<Filter> all = new ArrayList<>(objects);
        if (withActive && activeObject != null && !(activeObject instanceof Selection))
            all.add(activeObject);
        for (Filter object : all) {
            canvas.save();
            if (object instanceof Selection) {
                Path path = ((Selection) object).getPath();
                Matrix matrix = new Matrix();
                matrix.setScale(ratio, ratio);
                path.transform(matrix);
                canvas.clipPath(path);
                Bitmap blended = blend(full, ((Selection) object).color);
                canvas.drawBitmap(blended, 0, 0, null);
                MyImage.DisposeBitmap(blended);
            } else {
                canvas.scale(ratio, ratio);
                if (object instanceof PathBase)
                    ((PathBase) object).drawOnPicture(canvas);
                else
                    ((FileInsert) object).draw(canvas, true);
            }
            canvas.restore();
        }
    }
}
