/*
 * Holds the comic-specific part of a post: ids, creation type, scriptwriter, title, voice-actor
 * count and names, audio ids, play count and author nick. String getters pass through
 * StringHelper.nullToEmpty, while the two lists are returned as stored.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 漫画蓝图
 */
public class CartoonPost implements Serializable {
  /**
   *id
   */
  private int creating_id;
  /**
   *漫画id
   */
  private int cartoon_id;
  /**
   *项目类型：普通、漫画。 toon：漫画 normal：普通
   */
  private String creation_type;
  /**
   *编剧人name
   */
  private String scriptwriter;
  /**
   *成果标题
   */
  private String title;
  /**
   *配音人数
   */
  private int author_count;
  /**
   * 配音人名称
   */
  private List<String> author_list;
  /**
   * 音频id
   */
  private List<String> dub;
  /**
   *浏览数
   */
  private int play_count;
  /**
   *作者nick
   */
  private String post_author;

  public int getCreating_id() {
    return creating_id;
  }

  public void setCreating_id(int creating_id) {
    this.creating_id = creating_id;
  }

  public int getCartoon_id() {
    return cartoon_id;
  }

  public void setCartoon_id(int cartoon_id) {
    this.cartoon_id = cartoon_id;
  }

  /**
   * Per the field note the expected values are "toon" or "normal"; the setter accepts any string,
   * and an unset value is read through nullToEmpty.
   */
  public String getCreation_type() {
    return StringHelper.nullToEmpty(creation_type);
  }

  public void setCreation_type(String creation_type) {
    this.creation_type = creation_type;
  }

  /**
   * author_count is a separate field; nothing here ties it to author_list.size(), so a count of 3
   * can sit beside a list of 2 if the data says so.
   */
  public int getAuthor_count() {
    return author_count;
  }

  public void setAuthor_count(int author_count) {
    this.author_count = author_count;
  }

  /**
   * Returned by reference and may be null when unset; getDub behaves the same way.
   */
  public List<String> getAuthor_list() {
    return author_list;
  }

  public void setAuthor_list(List<String> author_list) {
    this.author_list = author_list;
  }

  public List<String> getDub() {
    return dub;
  }

  public void setDub(List<String> dub) {
    this.dub = dub;
  }

  public int getPlay_count() {
    return play_count;
  }

  public void setPlay_count(int play_count) {
    this.play_count = play_count;
  }

  public String getPost_author() {
    return StringHelper.nullToEmpty(post_author);
  }

  public void setPost_author(String post_author) {
    this.post_author = post_author;
  }

  public String getScriptwriter() {
    return StringHelper.nullToEmpty(scriptwriter);
  }

  public void setScriptwriter(String scriptwriter) {
    this.scriptwriter = scriptwriter;
  }

  public String getTitle() {
    return StringHelper.nullToEmpty(title);
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
