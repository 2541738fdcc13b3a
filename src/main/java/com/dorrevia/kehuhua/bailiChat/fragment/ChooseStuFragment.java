/*
 * Binds the picker to the student table and page constants, using STUDENTID as the row id and
 * STUDENTNAME as the shown name.
 */
package com.dorrevia.kehuhua.bailiChat.fragment;

/**
 * 选择学员(群组加人、创建群时选学员)
 */
public class ChooseStuFragment extends ChoosePsnBaseFragment {

    @Override
    protected String getTableId() {
        return STUDENT_TABLE_ID;
    }

    @Override
    protected String getPageId() {
        return STUDENT_PAGE_ID;
    }

    @Override
    protected String getIdKey() {
        return "STUDENTID";
    }

    @Override
    protected String getNameKey() {
        return "STUDENTNAME";
    }
}
