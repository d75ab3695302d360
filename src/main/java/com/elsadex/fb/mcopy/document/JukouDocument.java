/*
 * Describes one file or folder shown in the file lists: path, name, extension, size, modification
 * time and two UI flags, selected and edited. Instances are built either from a File on disk or
 * from explicit values, and pass between components as a Parcelable; writeToParcel and the private
 * Parcel constructor must read and write the fields in the same order. Directories are marked by
 * the folder pseudo-extension rather than a real one, and isFolder and getFolderPath depend on
 * that marker. Equality and hashing use only the file path.
 */
package com.elsadex.fb.mcopy.document;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * コンテンツファイル情報を格納するクラス 
 * 
 *
 */
public class JukouDocument implements Parcelable
{
    /**
     * Path exactly as File.getPath gives it; the only field equals and hashCode look at.
     */
    private String              mFilePath;                      //!< ファイルパス
    private String              mFileName = "";                 //!< ファイル名
    private String              mFileExt = "";                  //!< 拡張子 (フォルダは folder になる)
    private long                mFileSize = 0;                  //!< ファイルサイズ (フォルダは 0 になる)
    private Date                mLastModified = null;           //!< 最終更新日時
    /**
     * Stays false when built from a File; the value constructor sets it to true.
     */
    private boolean             mIsSelected;                    //!< 選択状態
    private boolean             mIsEdited;                      //< フォトプリント選択画面表示後、設定変更設定がされたか

    /**
	 * ファイルから生成するコンストラクター
	 * 
	 * @param file
	 */
    public JukouDocument( File file )
    {
        this.mFilePath          = file.getPath();
        this.mFileName          = file.getName();

        // Directories get the folder marker and size 0 in place of an extension and length, so
        // later isFolder checks need no disk access.
        if ( file.isDirectory() )
        {
            this.mFileExt       = FileProperty.CONTENT_TYPE_FOLDER;
            this.mFileSize      = (long)FileProperty.FOLDER_SIZE;
        }
        else
        {
            this.mFileExt       = FileHelper.getFileExt( this.mFileName );
            this.mFileSize      = file.length();
        }
        // File.lastModified returns 0 for a missing file, which gives the epoch as the date.
        this.mLastModified      = new Date( file.lastModified() );
    }

    /**
	 * 各値を指定して生成するコンストラクター (選択状態で生成)
	 * 
	 * @param filePath
	 * @param fileName
	 * @param fileExt
	 * @param fileModified
	 * @param fileSize
	 */
    public JukouDocument(String filePath, String fileName, String fileExt, long fileModified, long fileSize)
    {
        this.mFilePath          = filePath;
        this.mFileName          = fileName;
        this.mFileExt           = fileExt;
        this.mFileSize          = fileSize;
        this.mLastModified      = new Date(fileModified);
        this.mIsSelected        = true;
        this.mIsEdited        = false;
    }

    /**
     * setter
     * @param isFilled
     */
    public void setIsEdited(boolean isFilled) {
        mIsEdited = isFilled;
    }

    /**
	 * Parcelへの書き出し
	 *
	 * @param dest 格納先データ
     */
    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // Write order here must match the Parcel constructor field for field; a new field has to
        // be added at the same position in both.
        dest.writeString( this.mFilePath );
        dest.writeString( this.mFileName );
        dest.writeString( this.mFileExt );
        dest.writeLong( this.mFileSize );
        // Both public constructors set mLastModified, so getTime here does not meet null.
        dest.writeLong( this.mLastModified.getTime() );
        // Booleans go out as one byte each, 1 or 0; the reader treats only 1 as true.
        dest.writeByte(( byte ) ( this.mIsSelected ? 1 : 0 ) );
        dest.writeByte(( byte ) ( this.mIsEdited ? 1 : 0 ) );
    }

    /**
	 * 引数に受け取ったParcelからインスタンスを復元する
	 *
	 * @param parcel シリアライズデータ
     */
    private JukouDocument( Parcel parcel )
    {
        this.mFilePath          = parcel.readString();
        this.mFileName          = parcel.readString();
        this.mFileExt           = parcel.readString();
        this.mFileSize          = parcel.readLong();
        this.mLastModified      = new Date( parcel.readLong() );
        this.mIsSelected        = ( parcel.readByte() == 1 );
        this.mIsEdited          = ( parcel.readByte() == 1 );
    }

    /**
	 * Parcelable生成用
	 */
    public static final Parcelable.Creator<JukouDocument> CREATOR =
            new Parcelable.Creator<JukouDocument>()
            {
            /**
			 * Parcelから復元(失敗した場合は null が返る)
			 */
            @Override
            public JukouDocument createFromParcel( Parcel parcelItem )
            {
                // Any exception while reading is printed and turned into null, so arrays built by
                // this creator can hold null elements.
                try
                {
                    return new JukouDocument( parcelItem );
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public JukouDocument[] newArray( int size )
            {
                return new JukouDocument[ size ];
            }
        };

    @Override
    public int describeContents()
    {
        // Nothing special such as a file descriptor is written, so no content flags are set.
        return 0;
    }

    public String getFilePath()
    {
        return mFilePath;
    }

    public String getFileName()
    {
        return mFileName;
    }

    public String getFileExt()
    {
        return mFileExt;
    }

    public long getFileSize()
    {
        return mFileSize;
    }

    public Date getLastModified()
    {
        return mLastModified;
    }

    //
    // getLastModified ( 端末のデフォルト書式で android.text.format.DateFormat.format するバージョン )
    //
    public String getLastModifiedToFormat()
    {
        // The pattern is rebuilt on every call, so a change of default locale shows up on the next
        // call.
        return DateFormat.format( getDeviceDateTimeFormat(), this.mLastModified ).toString();
    }

    //
    // デフォルトロケールの日時フォーマットパターンを返す関数
    private String getDeviceDateTimeFormat()
    {
        // A no-argument SimpleDateFormat uses the default pattern for the default locale, and
        // toPattern returns that pattern as a string.
        return new SimpleDateFormat().toPattern();
    }

    //
    // getLastModified ( 書式指定で android.text.format.DateFormat.format するバージョン )
    //
    public String getLastModifiedToFormat( String format )
    {
        return DateFormat.format( format, this.mLastModified ).toString();
    }

    //
    // getLastModified ( 書式指定で java.text.SimpleDateFormat.format するバージョン )
    //
    public String getLastModifiedToSimpleDateFormat( String format )
    {
        // A pattern SimpleDateFormat cannot parse makes its constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat( format ).format( this.mLastModified );
    }

	/**
	 * 自身の削除
	 * 
	 * @return true:削除成功、false:削除失敗
	 */
	public boolean delete()
	{
		// File.delete removes only an empty directory or a file and returns false otherwise; this
		// object's fields are left as they were.
		return new File( mFilePath ).delete();
	}

	public boolean isFolder()
	{
		return FileProperty.CONTENT_TYPE_FOLDER.equals( mFileExt );
	}

	@Override
	public String toString()
	{
		return mFilePath + " : " + mFileName + " : " + mFileExt + " : " + mFileSize;
	}

	public boolean isSelected()
	{
		return mIsSelected;
	}

	public void setSelected( boolean selected )
	{
		mIsSelected = selected;
	}


	@Override
	public boolean equals( Object o )
	{
		if ( this == o )
		{
			return true;
		}
		if ( o == null || getClass() != o.getClass() )
			return false;

		JukouDocument that = ( JukouDocument )o;

		// Only the path decides equality, so two documents for the same file with different flags
		// are equal; a null mFilePath, possible through the value constructor, throws here.
		return( mFilePath.equals( that.mFilePath ) );
	}

	@Override
	public int hashCode()
	{
		// Same basis as equals, so equal documents share a hash and can be used in sets and map
		// keys.
		return mFilePath.hashCode();
	}

	/**
	 * フォルダーパスを取得する。
	 * @return フォルダーパス
	 */
	public String getFolderPath() {
		// A folder returns its own path; a file asks FileHelper.pickupFolderPath for it, passing
		// false.
		return ( isFolder() ? mFilePath : FileHelper.pickupFolderPath( mFilePath, false ) );
	}

	/**
	 * 縦向きの画像のかを調べる。
	 * @return 縦向きの画像の場合は、trueを返す。
	 */
	public boolean isPortrait(){
		// Takes outWidth and outHeight from the options ImageHelper returns; because the test is
		// <=, a square image such as 800 x 800 counts as portrait.
		BitmapFactory.Options options = ImageHelper.loadImageOptions( mFilePath );
		return (options.outWidth <= options.outHeight);
	}
}
