/*
 * Carries the settings for a photo print job (date stamp, skin smoothing, square type, cut line,
 * background, font, title and subtitle texts and an edit flag) and moves them between Android
 * components through Parcel. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, starting with the sheet count held by BasePrintOptions. Two color enums map
 * color ints back to named entries, falling back to Black or White.
 */
package com.elsadex.fb.mcopy.print.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;

public class PhotoPrintOptions extends BasePrintOptions implements Parcelable {

	// Print Options
	private boolean canApplyDate = false;
	private boolean canApplySmoothSkin = false;
	/**
	 * The default comes from a string resource through AppBean's context, so that context must be
	 * available whenever an instance is built, including through CREATOR.
	 */
	private String squarePrintType = AppBean.getContext().getString(R.string.menu_square_type_normal);
	private boolean canUseCutLine = false;

	// Photo Print Options
	private String backGroundColor = "Black";
	private String fontName = "NotoSansJP-Regular.otf";
	private String mainTitleText1 = "";
	private String mainTitleText2 = "";
	/**
	 * Stored as a packed ARGB int such as Color.WHITE, the same form the color enums compare
	 * against in colorValueOf.
	 */
	private int fontColor = Color.WHITE;
	private String subTitleText1 = "";
	private String subTitleText2 = "";

	// Option
	private boolean isEdit = false;

	public PhotoPrintOptions() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to one method must be
	 * mirrored in the other, or every later value is read from the wrong slot. Booleans come back
	 * true only for a stored byte of 1.
	 */
	public PhotoPrintOptions(Parcel in) {
		super.setSheets(in.readInt());
		this.canApplyDate = in.readByte() == 1;
		this.canApplySmoothSkin = in.readByte() == 1;
		this.canUseCutLine = in.readByte() == 1;
		this.squarePrintType = in.readString();
		this.backGroundColor = in.readString();
		this.fontColor = in.readInt();
		this.fontName = in.readString();
		this.mainTitleText1 = in.readString();
		this.mainTitleText2 = in.readString();
		this.subTitleText1 = in.readString();
		this.subTitleText2 = in.readString();
        this.isEdit = in.readByte() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(super.getSheets());
		dest.writeByte((byte) (this.canApplyDate ? 1 : 0));
		dest.writeByte((byte) (this.canApplySmoothSkin ? 1 : 0));
		dest.writeByte((byte) (this.canUseCutLine ? 1 : 0));
		dest.writeString(this.squarePrintType);
		dest.writeString(this.backGroundColor);
		dest.writeInt(this.fontColor);
		dest.writeString(this.fontName);
		dest.writeString(this.mainTitleText1);
		dest.writeString(this.mainTitleText2);
		dest.writeString(this.subTitleText1);
		dest.writeString(this.subTitleText2);
        // isEdit is the last value in the parcel, so a field added after it must also be read
        // after it in the Parcel constructor.
        dest.writeByte((byte) (this.isEdit ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any exception while reading is printed and swallowed, so createFromParcel yields null rather
	 * than failing and callers can receive a null options object.
	 */
	public static final Parcelable.Creator<PhotoPrintOptions> CREATOR = new Parcelable.Creator<PhotoPrintOptions>() {
		public PhotoPrintOptions createFromParcel(Parcel in) {
			try {
				return new PhotoPrintOptions(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public PhotoPrintOptions[] newArray(int size) {
			return new PhotoPrintOptions[size];
		}
	};

	public boolean isCanApplyDate() {
		return this.canApplyDate;
	}

	public void setCanApplyDate(boolean canApplyDate) {
		this.canApplyDate = canApplyDate;
	}

	public boolean isCanApplySmoothSkin() {
		return this.canApplySmoothSkin;
	}

	public void setCanApplySmoothSkin(boolean canApplySmoothSkin) {
		this.canApplySmoothSkin = canApplySmoothSkin;
	}

	public String getSquarePrintType() {
		return this.squarePrintType;
	}

	public void setSquarePrintType(final String squarePrintType) {
		this.squarePrintType = squarePrintType;
	}

	public boolean isCanUseCutLine() {
		return this.canUseCutLine;
	}

	public void setCanUseCutLine(boolean canUseCutLine) {
		this.canUseCutLine = canUseCutLine;
	}

	public String getBackGroundColor() {
		return this.backGroundColor;
	}

	public void setBackGroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getMainTitleText1() {
		return this.mainTitleText1;
	}

	public void setMainTitleText1(final String mainTitleText) {
		this.mainTitleText1 = mainTitleText;
	}

	public String getMainTitleText2() {
		return this.mainTitleText2;
	}

	public void setMainTitleText2(final String mainTitleText) {
		this.mainTitleText2 = mainTitleText;
	}

	public int getFontColor() {
		return this.fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public String getSubTitleText1() {
		return this.subTitleText1;
	}

	public void setSubTitleText1(final String subTitleText) {
		this.subTitleText1 = subTitleText;
	}

	public String getSubTitleText2() {
		return this.subTitleText2;
	}

	public void setSubTitleText2(final String subTitleText) {
		this.subTitleText2 = subTitleText;
	}

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean edit) {
        isEdit = edit;
    }

    // Shuffle Color
	public enum ShuffleColor {
		/**
		 * Each entry's stored name matches its constant identifier, so toString gives the same
		 * text as name(); White and Black double as the fallbacks in colorValueOf.
		 */
		White("White", Color.rgb(255, 255, 255)),
		Black("Black", Color.rgb(0, 0, 0)),
		TigerLily("TigerLily", Color.rgb(226, 106, 79)),
		BlueTurquoise("BlueTurquoise", Color.rgb(91, 183, 180)),
		BlueIris("BlueIris", Color.rgb(96, 99, 170)),
		Mimosa("Mimosa", Color.rgb(246, 214, 101)),
		Honeysuckle("Honeysuckle", Color.rgb(238, 112, 133)),
		LightBlue("LightBlue", Color.rgb(0, 191, 255)),
		Pink("Pink", Color.rgb(255, 105, 180)),
		Beige("Beige", Color.rgb(255, 218, 185)),
		Green("Green", Color.rgb(13, 170, 110)),
		Green2("Green2", Color.rgb(50, 205, 50)),
		Gray("Gray", Color.rgb(211, 211, 211)),
		Red("Red", Color.rgb(255, 0, 0)),
		Red2("Red2", Color.rgb(255, 69, 0)),
		YellowGreen("YellowGreen", Color.rgb(173, 255, 47)),
		Yellow("Yellow", Color.rgb(255, 255, 0)),
		Blue("Blue", Color.rgb(0, 153, 255)),
		PastelYellow("PastelYellow", Color.rgb(255, 254, 206)),
		PastelPurple("PastelPurple", Color.rgb(227, 216, 255)),
		PastelRed("PastelRed", Color.rgb(255, 203, 206)),
		PastelBlue("PastelBlue", Color.rgb(199, 229, 255)),
		PastelGreen("PastelGreen", Color.rgb(226, 248, 196));

		private final String mName;
		private final int mColorValue;

		ShuffleColor(String name, int colorValue) {
			mName = name;
			mColorValue = colorValue;
		}

		public String toString() {
			return this.mName;
		}

		public int getColorValue() {
			return this.mColorValue;
		}

		/**
		 * Scans the entries in declaration order and returns the first whose color equals the
		 * given int exactly, alpha included. With no match, haveBlack picks the fallback:
		 * Color.rgb(1, 2, 3) with haveBlack false returns White, and with true returns Black.
		 */
		public static ShuffleColor colorValueOf(int colorValue, boolean haveBlack) {
			for (ShuffleColor fontColor : ShuffleColor.values()) {
				if (fontColor.getColorValue() == colorValue) {
					return fontColor;
				}
			}
			if (haveBlack) {
				return Black;
			} else {
				return White;
			}
		}
	}

	// Share Color
	public enum ShareColor {

		/**
		 * A separate type with the same 23 entries, names and colors as ShuffleColor, so values of
		 * the two enums cannot be used in place of each other.
		 */
		White("White", Color.rgb(255, 255, 255)),
		Black("Black", Color.rgb(0, 0, 0)),
		TigerLily("TigerLily", Color.rgb(226, 106, 79)),
		BlueTurquoise("BlueTurquoise", Color.rgb(91, 183, 180)),
		BlueIris("BlueIris", Color.rgb(96, 99, 170)),
		Mimosa("Mimosa", Color.rgb(246, 214, 101)),
		Honeysuckle("Honeysuckle", Color.rgb(238, 112, 133)),
		LightBlue("LightBlue", Color.rgb(0, 191, 255)),
		Pink("Pink", Color.rgb(255, 105, 180)),
		Beige("Beige", Color.rgb(255, 218, 185)),
		Green("Green", Color.rgb(13, 170, 110)),
		Green2("Green2", Color.rgb(50, 205, 50)),
		Gray("Gray", Color.rgb(211, 211, 211)),
		Red("Red", Color.rgb(255, 0, 0)),
		Red2("Red2", Color.rgb(255, 69, 0)),
		YellowGreen("YellowGreen", Color.rgb(173, 255, 47)),
		Yellow("Yellow", Color.rgb(255, 255, 0)),
		Blue("Blue", Color.rgb(0, 153, 255)),
		PastelYellow("PastelYellow", Color.rgb(255, 254, 206)),
		PastelPurple("PastelPurple", Color.rgb(227, 216, 255)),
		PastelRed("PastelRed", Color.rgb(255, 203, 206)),
		PastelBlue("PastelBlue", Color.rgb(199, 229, 255)),
		PastelGreen("PastelGreen", Color.rgb(226, 248, 196));

		private final String mName;
		private final int mColorValue;

		ShareColor(String name, int colorValue) {
			mName = name;
			mColorValue = colorValue;
		}

		public String toString() {
			return this.mName;
		}

		public int getColorValue() {
			return this.mColorValue;
		}

		/**
		 * Same lookup as ShuffleColor.colorValueOf: first exact match in declaration order,
		 * otherwise Black when haveBlack is true and White when it is false.
		 */
		public static ShareColor colorValueOf(int colorValue, boolean haveBlack) {
			for (ShareColor fontColor : ShareColor.values()) {
				if (fontColor.getColorValue() == colorValue) {
					return fontColor;
				}
			}
			if (haveBlack) {
				return Black;
			} else {
				return White;
			}
		}
	}
}
