/*
 * Parses a UTF-8 text file into MediaNode notes. readLines loads the lines, and groupEntries joins
 * each line starting with '*' or '>' with the unmarked lines after it into one entry. parseNotes
 * then turns each non-empty entry into a node whose depth comes from its leading markers.
 */
package com.belnevia.listair.file.reader;

import com.belnevia.listair.model.MediaNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFileParser {
    private File file = null;

    public TextFileParser(String filePath) {
        file = new File(filePath);
    }

    public String stripTrailingNewlines(String str){
        // Only CRLF pairs at the very end are removed: a, CRLF, b, CRLF, CRLF becomes a, CRLF, b,
        // while a lone LF stays.
        Pattern p = Pattern.compile("(\r\n)*$");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    public ArrayList readLines(){
        ArrayList lineArr = new ArrayList();
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;

            // On a failure the trace is printed and the lines read so far are returned, so a
            // missing file gives an empty list.
            while ((line = br.readLine()) != null) {
                lineArr.add(line);
            }
            br.close();
            isr.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lineArr;
    }

    public List groupEntries(List lineArr){
        ArrayList termVal = new ArrayList();
        Pattern p;
        Matcher m;
        // An empty file gives no entries.
        if (lineArr.isEmpty()) return termVal;

        // 第一行目の先頭にある記号以外の文字を取り除く
        p = Pattern.compile("^[^*|>]+");
        m = p.matcher((String) lineArr.get(0));
        String firstLine = m.replaceAll("");
        StringBuilder entry = new StringBuilder(firstLine);

        for(int i = 1; i < lineArr.size(); i++){
            String line = (String)lineArr.get(i);
            // Here '|' does not start an entry: the lines "*a", "b", ">c" give the entries "*a"
            // CRLF "b" and ">c".
            if(!line.matches("^(\\*|>)+.*")){
                entry.append("\r\n");
                entry.append(line);
            }else{
                termVal.add(stripTrailingNewlines(entry.toString()));
                entry.setLength(0);
                entry.append(line);
            }
        }

        termVal.add(stripTrailingNewlines(entry.toString()));
        return termVal;
    }

    public MediaNode parseNote(String entry){
        int matchesCount = 0;
        // "**abc" gives source "abc" and depth 1. An entry made only of markers stops at its end
        // with an empty source.
        while(entry.substring(matchesCount, matchesCount+1).equals("*") | entry.substring(matchesCount, matchesCount+1).equals(">")){
            matchesCount++;
            if(entry.length() == matchesCount) break;
        }
        MediaNode node  = new MediaNode();
        node.setSource(entry.substring(matchesCount,entry.length()));
        node.setDepth(matchesCount-1);
        return node;
    }

    public List parseNotes(List noteValues){
        List result = new ArrayList();
        for(int i = 0; i < noteValues.size(); i++){
            String note = (String) noteValues.get(i);
            // A first line with no marker is stripped to an empty entry, which gives no note.
            if (note.isEmpty()) continue;
            result.add(this.parseNote(note));
        }
        // The caller's list is emptied.
        noteValues.clear();
        return result;
    }
}
