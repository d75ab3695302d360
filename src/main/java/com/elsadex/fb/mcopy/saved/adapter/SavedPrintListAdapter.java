/*
 * Renders saved print jobs as list rows, each showing a service title, a thumbnail, an info line,
 * a modified date, a settings summary, a detail button and a print button, plus a delete checkbox
 * shown only in delete mode. Checked states are kept in a Boolean list parallel to the saved-job
 * list and indexed by row position; updateAdapter rebuilds both together. In delete mode, tapping
 * a row flips its entry, redraws the list and calls the listener's onNotifyChanged. The title,
 * info and setting texts test the photo sub-service type first, then plain paper, then postcard,
 * and use the first one that is non-null.
 */
package com.elsadex.fb.mcopy.saved.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@SuppressWarnings("NullableProblems")
public class SavedPrintListAdapter extends BaseAdapter {

	/**
	 * Callbacks to the owning screen: the two click methods receive the row position taken from
	 * the view tag, and onNotifyChanged fires after a row tap or setSelect changes checked states.
	 */
	public interface OnItemClick {
		void onClickPrint(int position);
		void onClickDetail(int position);
		void onNotifyChanged();
	}

	/**
	 * Also called from the click lambdas in getView and from setSelect, so it must be non-null
	 * before rows are tapped.
	 */
	protected OnItemClick mListener;

	private final LayoutInflater mInflater;
	private final Context mContext;
	private ArrayList<SavedPrintInfo> mSavedPrintInfoList;
	/**
	 * Holds one entry per item in mSavedPrintInfoList, at the same index, so getView can read
	 * mDeleteCheckBoxList.get(position) directly; every updateAdapter resets all entries to false.
	 */
	private ArrayList<Boolean> mDeleteCheckBoxList;
	/**
	 * Forwarded on each bind to ThumbnailLoader.loadThumbnail, so the value set by setScrolling
	 * affects rows drawn afterwards.
	 */
	private boolean mIsScrolling;
	private boolean mIsDeleteMode;

	private final static String TAG = LogHelper.makeLogTag("SavedPrintListAdapter");

	public SavedPrintListAdapter(OnItemClick listener, Context context, boolean isDeleteMode, ArrayList<SavedPrintInfo> savedPrintInfoList ) {
		mListener = listener;
		mContext = context;
		mInflater = LayoutInflater.from(context);

		mIsDeleteMode = isDeleteMode;
		// Builds both lists; a null list throws here because updateAdapter calls size() on it.
		updateAdapter(savedPrintInfoList);
	}

	@Override
	public int getCount() {
		return mSavedPrintInfoList != null ? mSavedPrintInfoList.size() : 0;
	}

	@Override
	public SavedPrintInfo getItem(int position) {
		return mSavedPrintInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			LogHelper.LOGD(TAG, "getView createView");
			// Views are recycled, so every field, tag, listener and visibility below is set on
			// each call rather than only when inflating; otherwise a reused row would show the
			// previous item's state.
			view = mInflater.inflate(R.layout.list_item_save, null);
		}

		// The lambda below captures this bind-time value; this is sound because every toggle calls
		// notifyDataSetChanged, which rebinds the row with the new value.
		final boolean checked = mDeleteCheckBoxList.get(position);

		CheckBox deleteCheckBox = view.findViewById(R.id.delete_item_checkbox);
		deleteCheckBox.setTag(position);
		deleteCheckBox.setChecked(checked);
		deleteCheckBox.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);

		// チェックボックス
		View saveArea = view.findViewById(R.id.save_area);
		// The position is stored as a tag and read back in the listener, so a recycled view acts
		// on the row it currently shows.
		saveArea.setTag(position);
		saveArea.setOnClickListener(v -> {
			if (mIsDeleteMode) {
				int tag = (Integer) v.getTag();
				// Example: row 3 is unchecked, so a tap sets entry 3 to true; the list then
				// redraws and the listener can read getSelectedCount, which now includes that row.
				mDeleteCheckBoxList.set(tag, !checked);
				notifyDataSetChanged();
				mListener.onNotifyChanged();
			}
		});

		SavedPrintInfo savePrintInfo = mSavedPrintInfoList.get(position);

		// サービス名称
		TextView serviceText = view.findViewById(R.id.service_text);
		serviceText.setText(getTitle(savePrintInfo));

		// イメージ
		ImageView thumbnailImage = view.findViewById(R.id.thumbnail_image);
		//noinspection ConstantConditions
		JukouDocument listThumbnailInfo = savePrintInfo.getListThumbnailInfo();
		// The stored file path is turned into a URI string, and the extension is passed along with
		// it to the loader.
		ThumbnailLoader.loadThumbnail(UriHelper.fileToUriString(listThumbnailInfo.getFilePath()), listThumbnailInfo.getFileExt(), thumbnailImage, mIsScrolling);

		// 複数イメージアイコン
		ImageView multiFilesIcon = view.findViewById(R.id.multi_files_icon);
		if (savePrintInfo.isMultipleFiles()) {
			multiFilesIcon.setVisibility(View.VISIBLE);
		} else {
			multiFilesIcon.setVisibility(View.GONE);
		}

		// 郵便局未搬入
		TextView bringingText = view.findViewById(R.id.bringing_text);
		// INVISIBLE rather than GONE keeps the label's space, so rows with and without it keep the
		// same layout.
		bringingText.setVisibility(savePrintInfo.isBringingPostcard() ? View.VISIBLE : View.INVISIBLE);

		// 内容
		TextView infoText = view.findViewById(R.id.info_text);
		PostCardPrintSettings.SubServiceType postCardSubType = savePrintInfo.getPostCardPrintSubServiceType();
		// Positioning print shows all file names joined by commas, so the tail is cut; a normal
		// print shows a single file name, so the middle is cut to keep both ends visible.
		if (postCardSubType == PostCardPrintSettings.SubServiceType.PositioningPrint) {
			infoText.setEllipsize(TextUtils.TruncateAt.END);
		}
		else if ((savePrintInfo.getPlainPaperPrintSubServiceType() == PlainPaperPrintSettings.SubServiceType.NormalPrint) || (postCardSubType == PostCardPrintSettings.SubServiceType.NormalPrint)) {
			infoText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		} else {
			// Reset explicitly because a recycled view may still carry an ellipsize mode from
			// another row type.
			infoText.setEllipsize(null);
		}
		infoText.setText(getInformation(savePrintInfo));

		// 更新日時
		TextView modifiedDateText = view.findViewById(R.id.modified_date_text);
		// Locale.ENGLISH keeps the year/month/day and 24-hour digits in Western form whatever the
		// device locale is.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
		// The label and the date are joined by a full-width colon.
		modifiedDateText.setText(String.format("%s：%s", mContext.getString(R.string.message_qr_modified_date), format.format(savePrintInfo.getDisplayDate())));

		// サービス設定内容
		TextView settingText = view.findViewById(R.id.setting_text);
		settingText.setText(getSetting(savePrintInfo));

		// サービス設定ボタン
		Button detailButton = view.findViewById(R.id.detail_button);
		detailButton.setTag(position);
		detailButton.setOnClickListener(v -> {
			int tag = (Integer) v.getTag();
			mListener.onClickDetail(tag);
		});

		// 印刷ボタン
		Button printButton = view.findViewById(R.id.print_button);
		printButton.setTag(position);
		// Printing is blocked while deleting; the detail button above stays active in both modes.
		printButton.setEnabled(!mIsDeleteMode);
		printButton.setOnClickListener(v -> {
			int tag = (Integer) v.getTag();
			mListener.onClickPrint(tag);
		});


		return view;
	}

	/**
	 * Leaving delete mode clears every check so the next entry starts empty; unlike setSelect,
	 * this does not call onNotifyChanged.
	 */
	public void setChangeMode(boolean isDeleteMode) {
		mIsDeleteMode = isDeleteMode;

		// Check状態をクリア
		if (!isDeleteMode) {
			Collections.fill(mDeleteCheckBoxList, false);
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns true for an empty list, since no unchecked entry exists.
	 */
	public boolean isSelectAll() {
		for (boolean checked : mDeleteCheckBoxList) {
			if (!checked) {
				return false;
			}
		}
		return true;
	}

	public int getSelectedCount() {
		int count = 0;
		for (boolean checked : mDeleteCheckBoxList) {
			if (checked) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Checks or unchecks every row at once, then redraws and tells the listener.
	 */
	public void setSelect(boolean isSelect) {
		Collections.fill(mDeleteCheckBoxList, isSelect);
		notifyDataSetChanged();
		mListener.onNotifyChanged();
	}

	/**
	 * Returns the live list rather than a copy, so changes made by the caller alter what the
	 * adapter shows.
	 */
	public ArrayList<Boolean> getDeleteInfo() {
		return mDeleteCheckBoxList;
	}

	public void updateAdapter(ArrayList<SavedPrintInfo> savedPrintInfoList) {
		mSavedPrintInfoList = savedPrintInfoList;
		// Generates one false per saved item so the sizes match; it does not call
		// notifyDataSetChanged, so callers must refresh the view themselves.
		mDeleteCheckBoxList = (ArrayList<Boolean>)	Stream.generate(() -> false).limit(savedPrintInfoList.size()).collect(Collectors.toList());
	}

	public void setScrolling(boolean isScrolling) {
		mIsScrolling = isScrolling;
	}

	private String getTitle(SavedPrintInfo savedPrintInfo) {
		String title;
		PhotoPrintSettings.SubServiceType subServiceType = savedPrintInfo.getSubServiceType();
		if(subServiceType != null) {
			if(subServiceType == PhotoPrintSettings.SubServiceType.NotSettingPrint) {
				title = mContext.getString(R.string.menu_service_print_photo);
			}
			else {
				int stringId = subServiceType.getStringId();
				// A string id of 0 is treated as having no label, so the generic photo-print title
				// is used instead.
				if(stringId == 0) {
					title = mContext.getString(R.string.menu_service_print_photo);
				}
				else {
					title = mContext.getString(stringId);
				}
			}
		}
		else {
			PlainPaperPrintSettings.SubServiceType ptype = savedPrintInfo.getPlainPaperPrintSubServiceType();
			if(ptype != null) {
				title = mContext.getString(R.string.menu_service_print_plain_paper);
			}
			else {
				PostCardPrintSettings.SubServiceType stype = savedPrintInfo.getPostCardPrintSubServiceType();
				if(stype != null) {
					title = mContext.getString(R.string.menu_service_print_postcard);
				}
				else {
					// 対象外
					title = "";
				}
			}
		}
		return title;
	}

	/**
	 * Each helper returns null when the job is not of its service family, so the first non-null
	 * result wins; if all three return null the info is an empty string.
	 */
	private String getInformation(SavedPrintInfo savedPrintInfo) {
		String info;
		String text = getPhotoPrintInfoText(savedPrintInfo);
		if(text != null) {
			info = text;
		}
		else {
			text = getPlainPaperInfoText(savedPrintInfo);
			if(text != null) {
				info = text;
			}
			else {
				text = getPostcardInfoText(savedPrintInfo);
				if(text != null) {
					info = text;
				}
				else {
					info = "";
				}
			}
		}
		return info;
	}

	private String getPhotoPrintInfoText(SavedPrintInfo savedPrintInfo) {

		String text;
		PhotoPrintSettings.SubServiceType subSubeviceType = savedPrintInfo.getSubServiceType();
		if(subSubeviceType == null) {
			text = null;	// 写真サービスでない
		}
		else {
			PhotoPrintSettings.PhotoSizeType photoSizeType = savedPrintInfo.getPhotoSizeType();
			switch (subSubeviceType) {
				case PhotoLPrint:	// fall through
				case Photo2LPrint:
					// L and 2L prints show only the photo size label.
					text = mContext.getString(photoSizeType.getStringId());
					break;
				case SquarePrint: {
					PhotoPrintSettings.SquarePrintType squarePrintType = savedPrintInfo.getSquarePrintType();
					PhotoPrintSettings.SquarePrintCutLine squareCutLine = savedPrintInfo.getSquarePrintCutLine();
					// Gives "square type,cut line" from the two enum labels.
					text = String.format("%s,%s", mContext.getString(squarePrintType.getStringId()), mContext.getString(squareCutLine.getStringId()));
				}
				break;
				case SplitPrint: {
					// Combines the frame-count label (for example 4-in-1) with the same-photo or
					// different-photos label.
					text = String.format("%s,%s", getFrameNumString(savedPrintInfo), getSplitPrintTypeString(savedPrintInfo.getSplitPrintType()));
				}
				break;
				case SharePrint: {
					PhotoPrintSettings.SharePrintType sharePhotoType = savedPrintInfo.getSharePrintType();
					text = String.format("%s %s", mContext.getString(photoSizeType.getStringId()), mContext.getString(sharePhotoType.getStringId()));
				}
				break;
				case ShufflePrint: {
					PhotoPrintSettings.ShufflePrintType shufflePrintType = savedPrintInfo.getShufflePrintType();
					text = mContext.getString(shufflePrintType.getStringId());
				}
				break;
				case IdPhotoPrint: {
					PhotoPrintSettings.IdPrintType idPrintType = savedPrintInfo.getIdPrintType();
					text = mContext.getString(idPrintType.getStringId());
				}
				break;
				default:
					// Other photo types show a file-count message built from the number of
					// original documents.
					text = mContext.getString(R.string.message_file_num, savedPrintInfo.getOriginalDocumentList().size());
					break;
			}
		}
		return text;
	}

	private String getPlainPaperInfoText(SavedPrintInfo savedPrintInfo) {

		String text;
		PlainPaperPrintSettings.SubServiceType subServiceType = savedPrintInfo.getPlainPaperPrintSubServiceType();
		if(subServiceType == null) {
			// 普通紙系でない
			text = null;
		}
		else {
			if (subServiceType == PlainPaperPrintSettings.SubServiceType.NormalPrint) {
				// A normal plain-paper job shows only the first sent document's name, so it needs
				// at least one sent document.
				text = savedPrintInfo.getSendDocumentList().get(0).getFileName();
			} else {
				text = mContext.getString(R.string.message_file_num, savedPrintInfo.getOriginalDocumentList().size());
			}
		}
		return text;
	}

	private String getPostcardInfoText(SavedPrintInfo savedPrintInfo) {

		String text;
		PostCardPrintSettings.SubServiceType subServiceType = savedPrintInfo.getPostCardPrintSubServiceType();
		if(subServiceType == null) {
			// ハガキ系でない
			text = null;
		}
		else {
			if(subServiceType == PostCardPrintSettings.SubServiceType.NormalPrint) {
				text = savedPrintInfo.getSendDocumentList().get(0).getFileName();
			}
			else if(subServiceType == PostCardPrintSettings.SubServiceType.PositioningPrint) {
				// Example: originals a.jpg and b.jpg give "a.jpg,b.jpg", which is why this case is
				// cut at the end.
				text = savedPrintInfo.getOriginalDocumentList().stream().map(JukouDocument::getFileName).collect(Collectors.joining(","));
			}
			else {
				text = mContext.getString(R.string.message_file_num, savedPrintInfo.getOriginalDocumentList().size());
			}
		}
		return text;
	}

	/**
	 * Follows the same photo, plain paper, postcard order as getTitle, and falls back to the
	 * multicopy label when a family is NotSettingPrint.
	 */
	private String getSetting(SavedPrintInfo info) {
		String setting;
		PhotoPrintSettings.SubServiceType subServiceType = info.getSubServiceType();
		if(subServiceType != null) {
			if(subServiceType == PhotoPrintSettings.SubServiceType.NotSettingPrint) {
				setting = mContext.getString(R.string.menu_multicopy_print);
			}
			else {
				String paperType = mContext.getString(R.string.message_photo_paper);
				String photoSize = info.getPhotoSizeType().getString();
				// The photo summary uses the total sheet count across the job rather than a
				// per-option count.
				int sheets = info.getTotalPrintSheets();	// 用紙枚数トータル
				setting = String.format("%s %s, %s", paperType, photoSize, mContext.getString(R.string.message_item_count_unit, sheets));
			}
		}
		else {
			PlainPaperPrintSettings.SubServiceType subServiceType2 = info.getPlainPaperPrintSubServiceType();
			if(subServiceType2 != null) {
				if(subServiceType2 == PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
					setting = mContext.getString(R.string.menu_multicopy_print);
				}
				else {
					// Only the first options entry is read, so multi-document jobs are summarised
					// by their first settings.
					PlainPrintOptions options = info.getPlainPrintOptionList().get(0);
					// stringOf maps stored strings back to enum values; if either lookup gives
					// null, the setting is left empty instead of being partly built.
					PlainPaperPrintSettings.ColorMode colorMode = PlainPaperPrintSettings.ColorMode.stringOf(options.getColorMode());
					PlainPaperPrintSettings.PaperSize size = PlainPaperPrintSettings.PaperSize.stringOf(options.getPaperSize());
					if(colorMode == null || size == null) {
						setting = "";
					}
					else {
						if (subServiceType2 == PlainPaperPrintSettings.SubServiceType.NormalPrint) {
							// Normal print: size, copies taken from total sheets, and color mode.
							setting = String.format("%s, %s, %s", size, mContext.getString(R.string.message_copy, info.getTotalPrintSheets()), mContext.getString(colorMode.getStringId()));
						} else {
							// Other plain prints show pages times copies, for example 3 originals
							// and options sheets 2 give "3 pages x 2 copies" through the resource
							// formats.
							setting = String.format("%s, %s x %s, %s", size, mContext.getString(R.string.message_page, info.getOriginalDocumentList().size()), mContext.getString(R.string.message_copy, options.getSheets()), mContext.getString(colorMode.getStringId()));
						}
					}
				}
			}
			else {
				PostCardPrintSettings.SubServiceType subServiceType3 = info.getPostCardPrintSubServiceType();
				if(subServiceType3 != null) {
					if(subServiceType3 == PostCardPrintSettings.SubServiceType.NotSettingPrint) {
						setting = mContext.getString(R.string.menu_multicopy_print);
					}
					else {
						PostcardPrintOptions options = info.getPostcardOptionList().get(0);
						// An unrecognised stored color mode gives null, which leads to an empty
						// setting below.
						PostCardPrintSettings.ColorMode o = PostCardPrintSettings.ColorMode.stringOf(options.getColorMode());
						if(o != null) {
							setting =  String.format("%s, %s, %s", mContext.getString(R.string.message_postcard), mContext.getString(R.string.message_item_count_unit, options.getSheets()), mContext.getString(o.getStringId()));
						}
						else {
							setting = "";
						}
					}
				}
				else {
					setting = "";
				}
			}
		}
		return setting;
	}

	private String getFrameNumString(SavedPrintInfo info) {
		// Simply passes through to the split-print label builder.
		return getFrameNumSplitPrintString(info);
	}

	private String getFrameNumSplitPrintString(SavedPrintInfo info) {

		String text;
		PhotoPrintSettings.SplitPhotoType photoType = info.getSplitPhotoType();
		PhotoPrintSettings.SplitType type = info.getSplitType();

		// Any photo type other than Normal uses the square split labels; an unmatched split type
		// falls back to 12 frames for normal and to 24 for square.
		if (photoType == PhotoPrintSettings.SplitPhotoType.Normal) {
			if (type == PhotoPrintSettings.SplitType.Type2In1) {
				text = mContext.getString(R.string.menu_split_2);
			} else if (type == PhotoPrintSettings.SplitType.Type4In1) {
				text = mContext.getString(R.string.menu_split_4);
			} else if (type == PhotoPrintSettings.SplitType.Type6In1) {
				text = mContext.getString(R.string.menu_split_6);
			} else if (type == PhotoPrintSettings.SplitType.Type8In1) {
				text = mContext.getString(R.string.menu_split_8);
			} else {
				text = mContext.getString(R.string.menu_split_12);
			}
		} else {
			if (type == PhotoPrintSettings.SplitType.Type2In1) {
				text = mContext.getString(R.string.menu_square_split_2);
			} else if (type == PhotoPrintSettings.SplitType.Type6In1) {
				text = mContext.getString(R.string.menu_square_split_6);
			} else if (type == PhotoPrintSettings.SplitType.Type12In1) {
				text = mContext.getString(R.string.menu_square_split_12);
			} else {
				text = mContext.getString(R.string.menu_square_split_24);
			}
		}
		return text;
	}

	private String getSplitPrintTypeString(PhotoPrintSettings.SplitPrintType splitPrintType) {

		String text;
		// Switching on a null split print type would throw; any value not listed gives an empty
		// label.
		switch (splitPrintType) {
			case DifferentPhotos:
				text = mContext.getString(R.string.message_split_type_diff);
				break;
			case SamePhoto:
				text = mContext.getString(R.string.message_split_type_same);
				break;
			default:
				text = "";
				break;
		}

		return text;
	}

}
