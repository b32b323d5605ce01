/*
 * Pairs an upload id with a list of file URLs as a serializable value, and keeps the list from
 * being null where it can.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommitInfo implements Serializable
{
    private long uploadId;

    private ArrayList<String> fileUrlList = new ArrayList<String>();

    public CommitInfo()
    {
    }

    public CommitInfo(long uploadId, ArrayList<String> fileUrlList)
    {
        this.uploadId = uploadId;
        // A null list becomes an empty one, so getFileUrlList can be used without a null check.
        this.fileUrlList = fileUrlList == null ? new ArrayList<String>() : fileUrlList;
    }

    public long getUploadId()
    {
        return uploadId;
    }

    public void setUploadId(long uploadId)
    {
        this.uploadId = uploadId;
    }

    public ArrayList<String> getFileUrlList()
    {
        // setFileUrlList may store null; the getter then puts an empty list in its place, so it
        // never returns null.
        if (fileUrlList == null)
        {
            fileUrlList = new ArrayList<String>();
        }
        return fileUrlList;
    }

    public void setFileUrlList(ArrayList<String> fileUrlList)
    {
        this.fileUrlList = fileUrlList;
    }

    @Override
    public String toString()
    {
        return "CommitInfo{" +
                "uploadId=" + uploadId +
                ", fileUrlList=" + fileUrlList +
                '}';
    }
}
