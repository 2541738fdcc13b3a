/*
 * Binds the picker to the teacher table and page constants, using TEACHERID as the row id and
 * TEACHERNAME as the shown name.
 */
package com.dorrevia.kehuhua.bailiChat.fragment;

/**
 * 选择老师(群组加人、创建群时选老师)
 */
public class ChooseteacherFragment extends ChoosePsnBaseFragment {

    @Override
    protected String getTableId() {
        return TEACHER_TABLE_ID;
    }

    @Override
    protected String getPageId() {
        return TEACHER_PAGE_ID;
    }

    @Override
    protected String getIdKey() {
        return "TEACHERID";
    }

    @Override
    protected String getNameKey() {
        return "TEACHERNAME";
    }
}
