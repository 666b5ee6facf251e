/*
 * Stand-in for TinyPinyin's Pinyin (com.github.promeg.pinyinhelper), under the shrunk name the
 * newer tree's code gives it: g(char) = toPinyin(char), as com.github.promeg.pinyinhelper.a.
 */
package f.c.a.a;

public class c {

    public static String g(char ch) {
        return com.github.promeg.pinyinhelper.a.a(ch);
    }
}
