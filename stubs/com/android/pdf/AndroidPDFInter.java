/*
 * Stand-in for com.android.pdf.AndroidPDFInter, the app's native "ebpdf" PDF renderer
 * (libebpdf.so). It keeps the class's names and signatures and hands the work to Apache PDFBox:
 * OpenDocument opens a file (0 on failure), renderPage fits a whole page into w x h keeping its aspect,
 * renderRegion gives the ARGB pixels of a regionW x regionH block at (x,y) of the page drawn at pageW x pageH.
 * Failures give 0 or null, as the callers expect.
 */
package com.android.pdf;

import android.graphics.Bitmap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

public class AndroidPDFInter {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static final AndroidPDFInter INSTANCE = new AndroidPDFInter();
	private PDDocument document;
	private PDFRenderer renderer;
	private long opened;
	private long codecContext;

	public static AndroidPDFInter getInstance() {
		return INSTANCE;
	}

	/** Opens the PDF; returns a non-zero context, or 0 when the file is no PDF. */
	public synchronized long OpenDocument(String path) {
		close();
		try {
			document = Loader.loadPDF(new File(path));
			renderer = new PDFRenderer(document);
			return ++opened;
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized void setCodecContext(long context) {
		codecContext = context;
	}

	public synchronized int GetPageCount(long context) {
		return document == null ? 0 : document.getNumberOfPages();
	}

	public synchronized Bitmap renderPage(int page, int w, int h) {
		try {
			float[] size = pageSize(page);
			float scale = Math.min(w / size[0], h / size[1]);
			int bw = Math.max(1, Math.round(size[0] * scale));
			int bh = Math.max(1, Math.round(size[1] * scale));
			return Bitmap.createBitmap(render(page, 0, 0, bw, bh, scale, scale), bw, bh, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized int[] renderRegion(int page, int x, int y, int pageW, int pageH, int regionW, int regionH) {
		try {
			float[] size = pageSize(page);
			return render(page, x, y, regionW, regionH, pageW / size[0], pageH / size[1]);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized void close() {
		try {
			if (document != null) {
				document.close();
			}
		} catch (IOException e) {
		}
		document = null;
		renderer = null;
		codecContext = 0;
	}

	/** The page's displayed size in points (its crop box, turned by its rotation). */
	private float[] pageSize(int page) {
		PDPage p = document.getPage(page);
		PDRectangle box = p.getCropBox();
		return p.getRotation() % 180 == 0 ? new float[] { box.getWidth(), box.getHeight() }
				: new float[] { box.getHeight(), box.getWidth() };
	}

	private int[] render(int page, int x, int y, int w, int h, float scaleX, float scaleY) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.setBackground(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.translate(-x, -y);
		renderer.renderPageToGraphics(page, g, scaleX, scaleY);
		g.dispose();
		return image.getRGB(0, 0, w, h, null, 0, w);
	}
}
