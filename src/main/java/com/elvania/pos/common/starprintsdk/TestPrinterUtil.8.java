package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;
import java.util.ArrayList;

/**
 * Test receipts that render each line of text into a bitmap and turn it into Star printer
 * commands. The printReceipt_N methods print the same sample lines and differ only in font weight,
 * which bitmap helper is used, alignment and the appendBitmap flags.
 */
public class TestPrinterUtil extends CommonReceiptPrintDataImpl{

	//////////////////////////////////Section 5 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_5(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        // The value for paperSize is the pixel width that every bitmap below is laid out or scaled
        // to, so paperSize is expected to be a key of mapPortableSizes.
        int textPortableSize=mapPortableSizes.get(paperSize);

        // Everything appended between beginDocument and endDocument, including the cut, goes into
        // one command buffer. getCommands is read only after endDocument.
        builder.beginDocument();

        // A monospace face keeps the space-padded columns lined up. Each body line is 38
        // characters wide, for example 9 (SKU) + 6 spaces + 13 (item) + 5 spaces + 5 (price) = 38.
        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        // The arguments after the bitmap are diffusion, target width and bothScale. With bothScale
        // true the height is scaled by the same factor as the width.
        builder.appendBitmap(createBitmapFromText("Print receipt- 5", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true,textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, true);

        // The cut is appended before endDocument so it belongs to the same job as the text above
        // it.
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        // The whole receipt is one byte array, so callers always get a list with exactly one
        // element.
        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 6 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_6(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        // This matches printReceipt_5 except that bothScale is false here. Only the width is
        // scaled to textPortableSize and the height is left as drawn.
        builder.appendBitmap(createBitmapFromText("Print receipt-6", 24, textPortableSize, font), true, textPortableSize, false);
 
        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, false);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 7 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_7(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        // This has the same flags and font as printReceipt_5; only the title text differs.
        builder.appendBitmap(createBitmapFromText("Print receipt -7", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 8 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_8(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        // Only the title uses the overload that takes a Paint.Align. The other lines use the
        // default overload.
        builder.appendBitmap(createBitmapFromText("Print receipt- 8", 24, textPortableSize, font, Paint.Align.CENTER), true, textPortableSize, false);

        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, false);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 9 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_9(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        // The bold face is used for every line here, unlike printReceipt_10, which mixes bold and
        // normal.
        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        builder.appendBitmap(createBitmapFromText("Print receipt- 9", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 10 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_10(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        // fontA (bold) is used for the title and the column header row, and fontB (normal) for
        // everything else.
        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        builder.appendBitmap(createBitmapFromText("Print receipt- 10", 24, textPortableSize, fontA), true, textPortableSize, true);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 11 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_11(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        // Only the two heading lines go through createBitmapFromText2. The body rows still use
        // createBitmapFromText.
        builder.appendBitmap(createBitmapFromText2("Print receipt- 11", 24, textPortableSize, fontA, Paint.Align.CENTER), true, textPortableSize, true);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        // StaticLayout treats the leading "\n" as a line break, so this bitmap starts with one
        // empty line above the text.
        builder.appendBitmap(createBitmapFromText2("\nStar Clothing Boutique", 24, textPortableSize, fontB, Paint.Align.CENTER), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 12 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_12(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        // This is the same layout as printReceipt_11, but the headings go through
        // createBitmapFromText3, which sets alignment on the TextPaint instead of on the source
        // Paint.
        builder.appendBitmap(createBitmapFromText3("Print receipt- 11", 24, textPortableSize, fontA, Paint.Align.CENTER), true, textPortableSize, true);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmap(createBitmapFromText3("\nStar Clothing Boutique", 24, textPortableSize, fontB, Paint.Align.CENTER), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 13 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_13(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        // This call has no width argument, so the bitmap is sent at its own pixel width, which is
        // textPortableSize. diffusion is false, and centering is requested from the printer
        // command rather than through Paint.Align, so a null align is passed and the helper falls
        // back to LEFT.
        builder.appendBitmapWithAlignment(createBitmapFromText3("Print receipt- 13", 24, textPortableSize, fontA, null), false,
                ICommandBuilder.AlignmentPosition.Center);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmapWithAlignment(createBitmapFromText3("\nStar Clothing Boutique", 24, textPortableSize, fontB, null), false,
                ICommandBuilder.AlignmentPosition.Center);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 14 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_14(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        // This is the two-argument appendBitmap with diffusion off and no width argument. The
        // strings in this method carry no "\n", so the createBitmapFromText3 bitmaps get no empty
        // leading or trailing line.
        builder.appendBitmap(createBitmapFromText3("Print receipt- 14", 24, textPortableSize, fontA, null), false);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmap(createBitmapFromText3("Star Clothing Boutique", 24, textPortableSize, fontB, null), false);
        builder.appendBitmap(createBitmapFromText("Date:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("SKU            Description       Total", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    /**
     * Lays printText out with a StaticLayout exactly textPortableSize pixels wide and returns a
     * white ARGB_8888 bitmap of that width and the layout's height. Lines longer than the width
     * wrap onto new lines and make the bitmap taller. An empty string still lays out one line, so
     * the height is not zero for a positive textSize. textSize is in pixels.
     */
    public static Bitmap createBitmapFromText2(String printText, int textSize, int textPortableSize, Typeface typeface, Paint.Align align) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        // A null align means LEFT, which is also the Paint default.
        if (align != null) {
            paint.setTextAlign(align);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(printText, 0, printText.length(), bounds);

        // TextPaint(Paint) copies the paint's size, typeface and alignment, so the alignment
        // chosen above carries into the layout.
        TextPaint textPaint = new TextPaint(paint);
        // Line spacing multiplier 1 and extra 0 give lines only their font height. includepad
        // false adds no extra top or bottom padding, so the bitmap height is just the sum of the
        // line heights. A leading or trailing "\n" each adds one empty line.
        StaticLayout staticLayout = new StaticLayout(printText, textPaint, textPortableSize, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);

        // Create canvas
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts fully transparent with zero RGB. Filling it white first
        // gives the background a defined light colour when it is converted for printing.
        canvas.drawColor(Color.WHITE);
        canvas.translate(0, 0);
        // The layout draws from the canvas origin, and the canvas is exactly the layout's size.
        staticLayout.draw(canvas);

        return bitmap;
    }

    /**
     * This does the same as createBitmapFromText2, except that alignment is set on the TextPaint
     * after copying instead of on the source Paint. Both end up with the same alignment on the
     * paint used for layout.
     */
    public static Bitmap createBitmapFromText3(String printText, int textSize, int textPortableSize, Typeface typeface, Paint.Align align) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        Rect bounds = new Rect();
        paint.getTextBounds(printText, 0, printText.length(), bounds);

        TextPaint textPaint = new TextPaint(paint);
        // This is set after the TextPaint copy, because changing paint at this point would no
        // longer reach textPaint.
        if(align != null) {
            textPaint.setTextAlign(align);
        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        // The layout width is textPortableSize, so the bitmap width is always textPortableSize and
        // the height grows with each wrapped or "\n"-separated line.
        StaticLayout staticLayout = new StaticLayout(printText, textPaint, textPortableSize, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);

        // Create canvas
        Canvas canvas = new Canvas(bitmap);
        // Without this white fill, the transparent background would have zero RGB.
        canvas.drawColor(Color.WHITE);
        canvas.translate(0, 0);
        staticLayout.draw(canvas);

        return bitmap;
    }
}
