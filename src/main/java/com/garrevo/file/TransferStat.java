package com.garrevo.file;

public class TransferStat {

    public int size;
    public int position ;

    public long lastModified;
	public long offset;

}
