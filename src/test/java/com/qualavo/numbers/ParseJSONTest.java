/*
 * Unit tests of ParseJSON fed with hand-written JSON in single quotes, which the org.json
 * tokenizer accepts. They fix the fallbacks for missing fields and how the page total follows from
 * post counts at 12 a page. They also check that a parse error keeps the items read before it.
 */
package com.qualavo.numbers;

import com.qualavo.numbers.models.AllData;
import com.qualavo.numbers.models.CommentsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParseJSONTest {

    @Test
    public void jetpackHomeReadsCategoriesImagesAndTitles() {
        // Four posts cover the category cases: an object with two names, an empty object, null,
        // and no key at all.
        ParseJSON parseJSON = new ParseJSON("{'found':14,'posts':["
                + "{'ID':'7','title':'A &amp; <b>B</b>','featured_image':'a.jpg','categories':{'News':{},'Old':{}}},"
                + "{'featured_image':'','categories':{}},"
                + "{'categories':null},"
                + "{}]}");
        List<AllData> posts = parseJSON.jetpackHome();
        assertEquals("7", posts.get(0).getId());
        // Titles lose their tags and have their entities decoded: "A &amp; <b>B</b>" becomes "A &
        // B".
        assertEquals("A & B", posts.get(0).getTitle());
        // ?w=550 is appended to the featured image; an empty image is replaced by a fixed default
        // address that also gets ?w=550.
        assertEquals("a.jpg?w=550", posts.get(0).getImg());
        // With several categories the first key, News, is taken.
        assertEquals("News", posts.get(0).getCategory_name());
        assertEquals("http://i.picresize.com/images/2017/01/02/lga09.png?w=550", posts.get(1).getImg());
        // An empty categories object gives "NULL", while a null or absent one gives "Undefined".
        assertEquals("NULL", posts.get(1).getCategory_name());
        assertEquals("Undefined", posts.get(2).getCategory_name());
        assertEquals("Undefined", posts.get(3).getCategory_name());
        // 14 posts, 12 a page: two pages
        assertEquals(2.0, parseJSON.getTotalpagecount(), 0);
    }

    @Test
    public void jetpackHomeKeepsWhatItParsedBeforeAnError() {
        // A missing found count fails before any post is read, so an empty list comes back, not
        // null.
        assertEquals(0, new ParseJSON("{'posts':[{'ID':'1'}]}").jetpackHome().size());
        // The second post's author is a string where an object is expected; the error ends the
        // loop, but the first post stays in the result.
        List<AllData> posts = new ParseJSON("{'found':2,'posts':[{'ID':'1'},{'ID':'2','author':'no object'}]}").jetpackHome();
        assertEquals(1, posts.size());
        assertEquals("1", posts.get(0).getId());
    }

    @Test
    public void jsonAPIHomeReadsTotalsAttachmentsAndCategories() {
        ParseJSON parseJSON = new ParseJSON("{'count':2,'count_total':40,'posts':["
                + "{'id':'3','attachments':[{'url':'a.png'},{'url':'b.png'}],'categories':[{'title':'News'},{'title':'Old'}],'author':{'name':'Ada'}},"
                + "{'attachments':[],'categories':[]}]}");
        List<AllData> posts = parseJSON.jsonAPIHome();
        // The first attachment's url and the first category's title are taken, and the author's
        // name comes from its object.
        assertEquals("a.png", posts.get(0).getImg());
        assertEquals("News", posts.get(0).getCategory_name());
        assertEquals("Ada", posts.get(0).getAuthor());
        // Empty attachment and category lists give "Undefined" as the category.
        assertEquals("Undefined", posts.get(1).getCategory_name());
        // 40 posts, 12 a page: four pages
        assertEquals(4.0, parseJSON.getTotalpagecount(), 0);

        // With count_total null the total comes from count: 24 posts at 12 a page give 2.0.
        ParseJSON counted = new ParseJSON("{'count':24,'count_total':null,'posts':[]}");
        counted.jsonAPIHome();
        assertEquals(2.0, counted.getTotalpagecount(), 0);
        // A string pages field next to count_total does not disturb the result, which is still
        // 4.0.
        ParseJSON paged = new ParseJSON("{'count_total':40,'pages':'4','posts':[]}");
        paged.jsonAPIHome();
        assertEquals(4.0, paged.getTotalpagecount(), 0);
    }

    @Test
    public void parseCommentsReadsAuthorsContentAndParents() throws Exception {
        // parent is false for a top-level comment and an object with an ID for a reply. The third
        // comment has no author and yields no entry, so 3 found give 2.
        List<CommentsData> comments = new ParseJSON("{'found':3,'comments':["
                + "{'author':{'name':'Ada','avatar_URL':'a.png'},'content':'<p>Hi &amp; bye</p>\\n','parent':false},"
                + "{'author':{'name':'Carl'},'content':'<p>Yes</p>\\n','parent':{'ID':5}},"
                + "{'content':'no author'}]}").parseComments();
        assertEquals(2, comments.size());
        assertEquals("Ada", comments.get(0).getName());
        // Content loses its paragraph tags, the trailing newline and its entities: "<p>Hi &amp;
        // bye</p>\n" becomes "Hi & bye".
        assertEquals("Hi & bye", comments.get(0).getContent());
        assertEquals(0, parent(comments.get(0)));
        assertEquals(5, parent(comments.get(1)));
    }

    /** CommentsData keeps the parent for no reader in the app yet. */
    private static int parent(CommentsData commentsData) throws Exception {
        // Reflection reads the private field because CommentsData has only a setter for it;
        // getDeclaredField throws NoSuchFieldException if the field is renamed.
        Field parent = CommentsData.class.getDeclaredField("parent");
        parent.setAccessible(true);
        return parent.getInt(commentsData);
    }
}
