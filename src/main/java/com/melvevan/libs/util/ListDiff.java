/*
 * Compares two raw lists element by element with compareTo, so the elements must be Comparable
 * with each other or a ClassCastException follows. diff splits them into added, removed and common
 * lists, and subtract keeps only the first list's unmatched elements. Both use nested loops,
 * O(n*m).
 */
package com.melvevan.libs.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 比较两个集合：a、b集合交集、a中有而b中没有的元素、b中有而a中没有的元素
 * */
public class ListDiff {
    /**
     * Holds the three result lists, which start out empty and are filled by diff.
     */
    public static class DiffResult{
        private List added=new ArrayList();
        private List removed=new ArrayList();
        private List common=new ArrayList();

        public List getAdded() {
            return added;
        }

        public List getRemoved() {
            return removed;
        }
        public List getCommon() {
            return common;
        }
    }

    /**
     * 求a、b集合之间，a对于b的差、b对于a的差和公共部分（交集）,然后把计算结果保存到res中
     * @param a 集合a
     * @param b 集合b
     * @return a中有b中没有的元素放入added，b中有a中没有的元素放入removed，公共元素放入common
     */
    public static DiffResult diff(List a,List b){
        // For example, a=[1,2,3] and b=[2,3,4] give added [1], common [2,3] and removed [4].
        DiffResult res=new DiffResult();
        // When either list is null or empty, no comparisons are made: a's elements all go to added
        // and b's to removed, and common stays empty.
        if(a==null || a.isEmpty() || b==null || b.isEmpty()){
            if(a!=null && !a.isEmpty()) res.getAdded().addAll(a);
            if(b!=null && !b.isEmpty()) res.getRemoved().addAll(b);
            return res;
        }

        for(int i=0;i<a.size();i++){
            int sameIdx=-1;
             for(int j=0;j<b.size();j++){
                // Stops at the first match, so each element of a is matched on its own; a=[1,1]
                // and b=[1] give common [1,1].
                if(((Comparable)a.get(i)).compareTo(b.get(j))==0) {
                    sameIdx=j;
                    break;
                }
            }
            if(sameIdx!=-1){
                // Common stores b's element, not a's, which matters when compareTo returns 0 for
                // objects that still differ.
                res.getCommon().add(b.get(sameIdx));//公共部分
            }
            else {
                res.getAdded().add(a.get(i));
            }
        }

        // The second pass puts b's elements that are missing from a into removed.
        for(int i=0;i<b.size();i++){
            int sameIdx=-1;
             for(int j=0;j<a.size();j++){
                // Any one match in a is enough, so duplicates in b that match a value in a never
                // reach removed.
                if(((Comparable)b.get(i)).compareTo(a.get(j))==0) {
                    sameIdx=j;
                    break;
                }
            }
            if(sameIdx==-1){
                res.getRemoved().add(b.get(i));
            }
        }

        return res;
    }

    /**
     * 减法:求a里面有，b里面没有的集合
     * */
    public static List subtract(List a,List b){
        // For example, a=[1,2,3] and b=[2] give [1,3]; an empty b returns all of a, and a null
        // list throws NullPointerException.
        List sub=new ArrayList();
        for(int i=0;i<a.size();i++){
            int sameIdx=-1;
            for(int j=0;j<b.size();j++){
                if(((Comparable)a.get(i)).compareTo(b.get(j))==0) {
                    sameIdx=j;
                    break;
                }
            }
            if(sameIdx==-1){
                sub.add(a.get(i));
            }
        }

        return sub;
    }
}
