/*
 * Serializable record of one file entry: eleven String fields and three int fields (id, percent,
 * bookTotalVeideo), each read and written only through its own getter and setter, with no checks,
 * conversion or derived values, so an unset String stays null and an unset int stays 0. Nothing
 * ties percent to progress, or size to any number; each holds whatever its setter last received.
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding, removing
 * or renaming a field makes copies serialized before the change unreadable.
 */
package com.mivolix.dafumobilefile.book.provider;

import java.io.Serializable;

public class MyFile implements Serializable {
	private String author;
	private int bookTotalVeideo;
	private String bpic;
	private String btitle;
	private int id;
	private String local;
	private String name;
	private int percent;
	private String pid;
	private String progress;
	private String size;
	private String time;
	private String title;
	private String url;


	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getBookTotalVeideo() {
		return bookTotalVeideo;
	}

	public void setBookTotalVeideo(int bookTotalVeideo) {
		this.bookTotalVeideo = bookTotalVeideo;
	}

	public String getBpic() {
		return bpic;
	}

	public void setBpic(String bpic) {
		this.bpic = bpic;
	}

	public String getBtitle() {
		return btitle;
	}

	public void setBtitle(String btitle) {
		this.btitle = btitle;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
