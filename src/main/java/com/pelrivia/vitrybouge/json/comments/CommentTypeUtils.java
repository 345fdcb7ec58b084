/*
 * Turns comment-type keys into CommentType objects, each pairing a key with a string resource and
 * a drawable. retrieveCommentTypeByKey resolves a single key. createCommentTypeList builds every
 * known type, eleven in all, in a fixed order. Both methods repeat the same key-to-resource pairs,
 * so adding or changing a type means editing the switch and the list together. The class is
 * abstract and has only static members, so it is used without an instance.
 */
package com.pelrivia.vitrybouge.json.comments;

import androidx.annotation.Keep;

import com.pelrivia.vitrybouge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to get comment type with resource text and resource image
 */
@Keep
public abstract class CommentTypeUtils {

    // Comment type keys
    private final static String KEY_PLAY_AREA = "play-area";
    /**
     * Keys are matched by exact, case-sensitive string equality in the switch, so "Garbage" does
     * not match "garbage".
     */
    private final static String KEY_GARBAGE = "garbage";
    private final static String KEY_WATER = "water";
    private final static String KEY_PUBLIC_LIGHTING = "public-lighting";
    private final static String KEY_SEWER = "sewer";
    private final static String KEY_GREEN = "green-area";
    private final static String KEY_URBAN_FURNITURE = "urban-furniture";
    private final static String KEY_POLLUTION = "pollution";
    private final static String KEY_VANDALISM = "vandalism";
    private final static String KEY_ROAD = "road";
    private final static String KEY_OTHER = "other";

    /**
     * Retrieve resource text and resource image depending on comment key
     *
     * @param commentKey comment type key
     */
    public static CommentType retrieveCommentTypeByKey(String commentKey) {
        // A switch on a String compares with equals, and a null commentKey throws
        // NullPointerException at this switch.
        switch (commentKey) {
            case KEY_PLAY_AREA:
                return new CommentType(commentKey, R.string.my_comments_type_play_area, R.drawable.image_comment_play_area);
            case KEY_GARBAGE:
                return new CommentType(commentKey, R.string.my_comments_type_garbage, R.drawable.image_comment_garbage);
            case KEY_WATER:
                return new CommentType(commentKey, R.string.my_comments_type_water, R.drawable.image_comment_water);
            case KEY_PUBLIC_LIGHTING:
                return new CommentType(commentKey, R.string.my_comments_type_public_lighting, R.drawable.image_comment_public_lighting);
            case KEY_SEWER:
                return new CommentType(commentKey, R.string.my_comments_type_sewer, R.drawable.image_comment_sewer);
            case KEY_GREEN:
                return new CommentType(commentKey, R.string.my_comments_type_green, R.drawable.image_comment_green);
            case KEY_URBAN_FURNITURE:
                return new CommentType(commentKey, R.string.my_comments_type_urban_furniture, R.drawable.image_comment_urban_furniture);
            case KEY_POLLUTION:
                return new CommentType(commentKey, R.string.my_comments_type_pollution, R.drawable.image_comment_pollution);
            case KEY_VANDALISM:
                return new CommentType(commentKey, R.string.my_comments_type_vandalism, R.drawable.image_comment_vandalism);
            case KEY_ROAD:
                return new CommentType(commentKey, R.string.my_comments_type_road, R.drawable.image_comment_road);
            case KEY_OTHER:
                return new CommentType(commentKey, R.string.my_comments_type_other, R.drawable.image_comment_other);
            // An unknown key keeps its own text but gets the "other" label and image: "parking"
            // becomes CommentType("parking", other string, other drawable), so the returned key
            // may match none of the keys in createCommentTypeList.
            default:
                return new CommentType(commentKey, R.string.my_comments_type_other, R.drawable.image_comment_other);
        }
    }

    /**
     * Generate the list of all comment types
     */
    public static List<CommentType> createCommentTypeList() {
        // A new list is built on each call, so callers can change it without affecting later
        // calls.
        List<CommentType> commentTypeList = new ArrayList<>();

        // Entries are added in this order, which is the order callers see; KEY_OTHER comes last.
        commentTypeList.add(new CommentType(KEY_PLAY_AREA, R.string.my_comments_type_play_area, R.drawable.image_comment_play_area));
        commentTypeList.add(new CommentType(KEY_GARBAGE, R.string.my_comments_type_garbage, R.drawable.image_comment_garbage));
        commentTypeList.add(new CommentType(KEY_WATER, R.string.my_comments_type_water, R.drawable.image_comment_water));
        commentTypeList.add(new CommentType(KEY_PUBLIC_LIGHTING, R.string.my_comments_type_public_lighting, R.drawable.image_comment_public_lighting));
        commentTypeList.add(new CommentType(KEY_SEWER, R.string.my_comments_type_sewer, R.drawable.image_comment_sewer));
        commentTypeList.add(new CommentType(KEY_GREEN, R.string.my_comments_type_green, R.drawable.image_comment_green));
        commentTypeList.add(new CommentType(KEY_URBAN_FURNITURE, R.string.my_comments_type_urban_furniture, R.drawable.image_comment_urban_furniture));
        commentTypeList.add(new CommentType(KEY_POLLUTION, R.string.my_comments_type_pollution, R.drawable.image_comment_pollution));
        commentTypeList.add(new CommentType(KEY_VANDALISM, R.string.my_comments_type_vandalism, R.drawable.image_comment_vandalism));
        commentTypeList.add(new CommentType(KEY_ROAD, R.string.my_comments_type_road, R.drawable.image_comment_road));
        commentTypeList.add(new CommentType(KEY_OTHER, R.string.my_comments_type_other, R.drawable.image_comment_other));

        return commentTypeList;
    }

}
