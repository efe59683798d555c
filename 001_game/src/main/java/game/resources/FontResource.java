package game.resources;

import game.managers.Resource;

import java.awt.Color;

import org.newdawn.slick.Font;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.font.effects.ColorEffect;

/**
 * Resource for maintaining fonts of different styles and weights.
 */
public class FontResource extends Resource {

	/** The font type. */
	private UnicodeFont font;
	/** The font type in bold. */
	private UnicodeFont fontBold;
	/** The font type in italic. */
	private UnicodeFont fontItalic;
	/** The font type in both italic and bold. */
	private UnicodeFont fontBoldItalic;

	/** Font size is itself kept to serve as a public getter method for it. */
	private int size;

	public FontResource(String path, int size) {
		super(path);
		this.size = size;
	}

	/**
	 * Copy constructor initializing all data from <code>copy</code>.
	 * 
	 * @param copy
	 *            The instance to be copied from.
	 */
	public FontResource(FontResource copy) {
		super(copy);
		this.size = copy.size;
		this.font = copy.font;
		this.fontBold = copy.fontBold;
		this.fontBoldItalic = copy.fontBoldItalic;
		this.fontItalic = copy.fontItalic;
	}

	@Override
	public boolean isLoaded() {
		return (font != null);
	}

	@Override
	public void load() throws SlickException {
		// Each of the four styles gets its own font with ASCII plus äöüÄÖÜß. Other characters are
		// not loaded.
		font = new UnicodeFont(getPath(), size, false, false);
		font.addAsciiGlyphs();
		font.addGlyphs("äöüÄÖÜß");
		font.getEffects().add(new ColorEffect(Color.WHITE));
		// loadGlyphs comes last, after the glyphs and the colour effect have been added.
		font.loadGlyphs();

		fontBold = new UnicodeFont(getPath(), size, true, false);
		fontBold.addAsciiGlyphs();
		fontBold.addGlyphs("äöüÄÖÜß");
		fontBold.getEffects().add(new ColorEffect(Color.WHITE));
		fontBold.loadGlyphs();

		fontItalic = new UnicodeFont(getPath(), size, false, true);
		fontItalic.addAsciiGlyphs();
		fontItalic.addGlyphs("äöüÄÖÜß");
		fontItalic.getEffects().add(new ColorEffect(Color.WHITE));
		fontItalic.loadGlyphs();

		fontBoldItalic = new UnicodeFont(getPath(), size, true, true);
		fontBoldItalic.addAsciiGlyphs();
		fontBoldItalic.addGlyphs("äöüÄÖÜß");
		fontBoldItalic.getEffects().add(new ColorEffect(Color.WHITE));
		fontBoldItalic.loadGlyphs();
	}

	@Override
	public void unload() throws SlickException {
		if (isLoaded()) {
			font.destroy();
			fontBold.destroy();
			fontBoldItalic.destroy();
			fontItalic.destroy();
			
			// Clearing the fields makes isLoaded false, so a later get with load set builds the
			// fonts again.
			fontItalic = null;
			fontBoldItalic = null;
			fontBold = null;
			
			font = null;
		}
	}

	/**
	 * Returns the font with <code>bold</code> and <code>italic</code>
	 * attributes.
	 * 
	 * @param bold
	 *            Whether to draw bold text.
	 * @param italic
	 *            Whether to draw italic text.
	 * @return <code>font</code> with the attributes set.
	 */
	public Font getFont(boolean bold, boolean italic) {
		// With both flags set, the bold-italic font is returned. Before load every variant is
		// null.
		if (bold && italic) {
			return fontBoldItalic;
		} else if (bold) {
			return fontBold;
		} else if (italic) {
			return fontItalic;
		} else {
			return font;
		}
	}

	public int getSize() {
		return size;
	}

	@Override
	public void copyData(Resource from) {
		if (from instanceof FontResource) {
			// Only size is taken over and the stored fonts remain, so a new size applies only once
			// the fonts are built again.
			this.size = ((FontResource) from).size;
		}
	}

}
