/*
 * Tracks one upload job: an id, its ordered list of file entries, the current stage and the file
 * being sent. Progress is based on file sizes on disk. getCurrentUploadFileEntity picks the next
 * file still to send and moves currentUploadFileIndex to it, and getCurrentFile and
 * getTotalProgress then read that index. A file counts as done only while it has a server URL and
 * its success is under 24 hours old. The total size and index are transient, so after
 * deserialization they are 0, and the total is recomputed on the next progress call.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity;

import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadInfo<F extends UploadFileEntity> implements Serializable
{
	private long uploadId;

	private ArrayList<F> uploadFileList;

	/**
	 * Being transient, this is 0 (STAGE_IDLE) rather than STAGE_GET_TOKEN after deserialization,
	 * because field initializers do not run then.
	 */
	private transient int uploadStage = UploadStage.STAGE_GET_TOKEN;

	private transient long totalUploadSize;

	private transient int currentUploadFileIndex = 0; // 当前上传的文件索引

	public UploadInfo(long uploadId, ArrayList<F> uploadFileList)
	{
		this.uploadId = uploadId;
		// A null list becomes empty before the sizes are summed. Every entity in the list must be
		// non-null, because its getFile() is called directly.
		this.uploadFileList = uploadFileList == null ? new ArrayList<F>() : uploadFileList;

		initTotalUploadSize();
	}

	public long getUploadId()
	{
		return uploadId;
	}

	public void setUploadId(long uploadId)
	{
		this.uploadId = uploadId;
	}

	public int getUploadStage()
	{
		return uploadStage;
	}

	public void setUploadStage(int uploadStage)
	{
		this.uploadStage = uploadStage;
	}

	public long getTotalUploadSize()
	{
		return totalUploadSize;
	}

	public void setTotalUploadSize(long totalUploadSize)
	{
		this.totalUploadSize = totalUploadSize;
	}

	public int getCurrentUploadFileIndex()
	{
		return currentUploadFileIndex;
	}

	public void setCurrentUploadFileIndex(int currentUploadFileIndex)
	{
		this.currentUploadFileIndex = currentUploadFileIndex;
	}

	public ArrayList<F> getUploadFileList()
	{
		return uploadFileList;
	}

	public void setUploadFileList(ArrayList<F> uploadFileList)
	{
		this.uploadFileList = uploadFileList;
	}

	/**
	 * Sums the sizes of the files that exist now. Missing files count as 0 bytes. The total is
	 * computed in the constructor, and again by getTotalProgress while it is 0; setUploadFileList
	 * does not recompute it.
	 */
	private void initTotalUploadSize()
	{
		long totalSize = 0;

		for (int i = 0; i < uploadFileList.size(); i++)
		{
			F fileEntity = uploadFileList.get(i);
			if(fileEntity.getFile().exists()){
				totalSize += fileEntity.getFile().length();
			}
		}

		totalUploadSize = totalSize;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		UploadInfo that = (UploadInfo) o;

		return uploadId == that.uploadId;

	}

	@Override
	public int hashCode()
	{
		return (int) (uploadId ^ (uploadId >>> 32));
	}

	public F getCurrentFile()
	{
		// Throws IndexOutOfBoundsException when the index is past the end of the list, for example
		// on an empty list.
		return uploadFileList.get(currentUploadFileIndex);
	}

	/**
	 * Adds up the sizes of existing files uploaded with a server URL less than 24 hours ago
	 * (86,400,000 ms). It skips the rest.
	 */
	private long getHasUploadedSize()
	{
		long uploadedSize = 0;
		for (int j = 0; j < uploadFileList.size(); j++)
		{
			F fileEntity = uploadFileList.get(j);
			if(!fileEntity.getFile().exists()){
				continue;
			}
			if (!(fileEntity.isUploadSuccess()
					&& !TextUtils.isEmpty(fileEntity.getFileServerUrl())
					&& (System.currentTimeMillis() - fileEntity.getUploadSuccessTs() < (24 * 60 * 60 * 1000))))// 一天以内
			{
				//未成功或已超过一天，则跳过记算
				continue;
			}

			uploadedSize += fileEntity.getFile().length();

		}

		return uploadedSize;
	}

	/**
	 * Example: files already counted total 1000 bytes, the current file is 500 bytes, progress is
	 * 40, and the total is 2000. That gives (1000*100 + 40*500) / 2000 = 60.
	 */
	public int getTotalProgress(int currentFileProgress)
	{
		if (totalUploadSize <= 0)
		{
			initTotalUploadSize();
		}
		if (totalUploadSize <= 0)
		{
			return 0;
		}
		// currentFileProgress is multiplied by a long length, so the product is computed in long
		// arithmetic.
		long totalProgress = getHasUploadedSize() * 100 + currentFileProgress * getCurrentFile().getFile().length();

		return (int) (totalProgress / totalUploadSize);
	}

	/**
	 * Walks the list in order and returns the first existing file that either lacks a successful
	 * upload with a server URL or succeeded 24 hours ago or more, and stores its position in
	 * currentUploadFileIndex. Example: entry 0 was uploaded with a URL one hour ago and entry 1 is
	 * not uploaded, so it returns entry 1 and sets the index to 1. Missing files are skipped. With
	 * no match it returns null and leaves the index as it was.
	 */
	public F getCurrentUploadFileEntity()
	{
		for (int i = 0; i < uploadFileList.size(); i++)
		{
			UploadFileEntity fileEntity = uploadFileList.get(i);
			if(!fileEntity.getFile().exists()){
				continue;
			}
			if (fileEntity.isUploadSuccess()
					&& !TextUtils.isEmpty(fileEntity.getFileServerUrl())
					)
			{
				LogUtil.d("50339","getCurrentF System.currentTimeMillis() : " + System.currentTimeMillis() + " F.getUploadSuccessTs() : " + fileEntity.getUploadSuccessTs());
				if(System.currentTimeMillis() - fileEntity.getUploadSuccessTs() >= (24 * 60 * 60 * 1000)){
					//成功已超过一天，需要重新上传
					currentUploadFileIndex = i;
					return (F) fileEntity;
				}
			}
			else{
				currentUploadFileIndex = i;
				return (F) fileEntity;
			}
		}

		return null;
	}

	@Override
	public String toString()
	{
		return "UploadInfo{" +
				"uploadId=" + uploadId +
				", uploadFileList=" + uploadFileList +
				", uploadStage=" + uploadStage +
				", totalUploadSize=" + totalUploadSize +
				", currentUploadFileIndex=" + currentUploadFileIndex +
				'}';
	}
}
