/*
 * Null-tolerant string checks and trimming, plus helpers that find sentence boundaries by a fixed
 * set of ASCII and full-width punctuation marks. The two sentence methods build a regex
 * alternation from only those marks that occur in the text, quoting each one, and split the text
 * on it. getLength instead scans backwards for the last mark.
 */
package com.welretix.text;

import java.util.regex.Pattern;

public class StringUtils {
  /**
   * True for null, for an empty sequence and for one made only of whitespace characters.
   */
  public static boolean isBlank(CharSequence str) {
    if (str != null && str.length() != 0) {
      int end = str.length();
      for (int i = 0; i < end; i++) {// 循环遍历
        if (!Character.isWhitespace(str.charAt(i))) {
          return false;
        }
      }
      return true;
    }
    return true;
  }

  public static boolean isNotBlank(CharSequence str) {
    return !isBlank(str);
  }

  public static boolean isEmpty(CharSequence str) {
    return str == null || str.length() == 0;
  }

  public static boolean isNotEmpty(CharSequence str) {
    return !isEmpty(str);
  }

  /**
   * 去掉前后的空白字符, null 返回空字符串.
   * 
   * @param source
   *          the source string
   * @return the trimmed string
   */
  public static String trimToEmpty(final String source) {
    return source == null ? "" : source.trim();
  }

  /**
   * 获取文字最后一句的起始位置
   * @param text 文本
   * @return 最后一句在文本中的偏移量
   */
  public static int getLastSentenceOffset(String text){
	  String[] marks={",","!",":",";","，","。","！","？","：","；",")","}","]","）"};
	  String regex = "";
	  for(int i = 0;i < marks.length;i++){
		  String current = marks[i];
		  if(text.contains(current)){
			  // A bar goes before every mark except the first, so text containing ',' and '。'
			  // yields \Q,\E|\Q。\E.
			  regex = regex.length()==0?regex:regex+"|";
			  regex = regex + Pattern.quote(current);
		  }
	  }
	  String[] sentenceLists = null;
	  try {
		  // When no delimiter occurs, the whole text is the last sentence.
		  if(regex.length() == 0){
			  return 0;
		  }
		  // Example: "ab,cd" splits into "ab" and "cd", so the offset is 5 - 2 = 3, where "cd"
		  // begins.
		  sentenceLists = text.split(regex);
		  // String.split drops trailing empty pieces, so text made only of marks, such as ",,",
		  // yields no pieces.
		  if(sentenceLists.length == 0){
			  return text.length();
		  }
		  
	  } catch (Exception e) {
		  e.printStackTrace();
		  return text.length();
	  }
	  int lastSentenceLength = sentenceLists[sentenceLists.length - 1].length();
	  return text.length() - lastSentenceLength;
	  
  }
  
  
  /**
   * 获取文字第一句的长度(包含句末标点)
   */
  public static int getFirstSentenceLength(String text){
	  String[] marks={",","!",":",";","，","。","！","？","：","；",")","}","]","）"};
	  String regex = "";
	  for(int i = 0;i < marks.length;i++){
		  String current = marks[i];
		  if(text.contains(current)){
			  regex = regex.length()==0?regex:regex+"|";
			  regex = regex + Pattern.quote(current);
		  }
	  }
	  String[] sentenceLists = null;
	  try {
		  if(regex.length() == 0){
			  return text.length();
		  }
		  sentenceLists = text.split(regex);
		  if(sentenceLists.length == 0){
			  return text.length();
		  }
		  
	  } catch (Exception e) {
		  return text.length();
	  }
	  // The one added covers the single mark that ended the first piece: "ab,cd" gives 3. Text
	  // that starts with a mark gives 1.
	  return sentenceLists!=null ? sentenceLists[0].length() + 1 : text.length();
  }
  
  /**
   * 获取文字截止到最后一个句末标点(包含该标点)的长度; 没有标点时返回整段长度
   */
  public static int getLength(String text){
	  String marks = ",!:;，。！？：；)}]）";
	  // Scans from the end, so "ab,cd" gives 3 and "abc", which has no mark, gives 3 as well.
	  for(int i = text.length() - 1;i >= 0;i--){
		  if(marks.indexOf(text.charAt(i)) >= 0){
			  return i + 1;
		  }
	  }
	  return text.length();
  }
  
}
