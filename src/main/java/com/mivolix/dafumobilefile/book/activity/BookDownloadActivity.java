/*
 * Builds the list of downloaded books by grouping every file stored in FileLab by its parent id,
 * keeping one file per id along with a count of the files that share it. It shows that list
 * through a BookAdapter in a vertical RecyclerView, and a tap on the main_page layout closes the
 * screen.
 */
package com.mivolix.dafumobilefile.book.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.book.adapter.BookAdapter;
import com.mivolix.dafumobilefile.book.provider.FileLab;
import com.mivolix.dafumobilefile.book.provider.MyFile;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 已下载的书籍
 */
public class BookDownloadActivity extends BaseActivity {

    private static final String TAG = "BookDownloadActivity";
    private LinearLayout main_page;
    private FileLab lab;
    private Map<String, MyFile> bookVideoMap;
    private BookAdapter bookAdapter;
    private List<MyFile> bookList;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_download);
        // Must run before the adapter is built, because it fills bookList, which the adapter
        // receives.
        initData();
        recyclerView = (RecyclerView) findViewById(R.id.rv_books);

        bookAdapter = new BookAdapter(bookList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bookAdapter);

        main_page = (LinearLayout) findViewById(R.id.main_page);
        main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // A LinkedHashMap keeps the groups in the order in which each pid first appears in
        // getAllFile.
        bookVideoMap = new LinkedHashMap<>();
        lab = FileLab.get(this);
        List<MyFile> videos = lab.getAllFile();
        for (int i = 0; i < videos.size(); i++) {
            MyFile myFile = videos.get(i);
            // For each pid the map ends up holding the last file seen, carrying the running count:
            // with files A(p1), B(p1), C(p2), A gets 1, B gets 2 and replaces A, C gets 1, so
            // bookList becomes [B(2), C(1)].
            if (!bookVideoMap.containsKey(myFile.getPid())) {
                myFile.setBookTotalVeideo(1);
                bookVideoMap.put(myFile.getPid(), myFile);
            } else {
                myFile.setBookTotalVeideo(bookVideoMap.get(myFile.getPid()).getBookTotalVeideo() + 1);
                // Putting to an existing key keeps that key's original position, so p1 stays ahead
                // of p2.
                bookVideoMap.put(myFile.getPid(), myFile);
            }
        }
        Set<Map.Entry<String, MyFile>> entrys = bookVideoMap.entrySet();
        bookList = new ArrayList<>();
        for (Map.Entry<String, MyFile> entry : entrys) {
            MyFile value = entry.getValue();
            bookList.add(value);
        }
    }
}
