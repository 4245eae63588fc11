/*
 * Shows the recipe name over the text of every page of the PDF stored at the "filepath" argument,
 * with one TextView added per page. newInstance puts the recipe data in a field, not in the
 * arguments, so the caller must also supply "filepath".
 */
package com.jalvarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.common.Util;
import com.jalvarex.models.RecipeDetailData;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.IOException;

/**
 * Shows the PDF saved at the "filepath" argument: its text, page by page, read back with iText.
 */
public class MuPDFFragment extends Fragment {

    private RecipeDetailData mRecipeDetailData;

    public static MuPDFFragment newInstance(RecipeDetailData recipeDetailData) {
        MuPDFFragment fragment = new MuPDFFragment();
        fragment.mRecipeDetailData = recipeDetailData;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_mupdf, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.frg_mupdf_tv_title);
        LinearLayout llPages = (LinearLayout) view.findViewById(R.id.frg_mupdf_ll_pages);
        // The field is null on a fragment that was recreated without newInstance, and then the
        // title stays blank.
        if (mRecipeDetailData != null) {
            tvTitle.setText(mRecipeDetailData.getRecipeName());
        }
        try {
            PdfReader reader = new PdfReader(getArguments().getString("filepath"));
            PdfTextExtractor extractor = new PdfTextExtractor(reader);
            // iText numbers pages from 1, and the bound is inclusive: a three-page file yields
            // pages 1, 2 and 3.
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                TextView tvPage = new TextView(getActivity());
                tvPage.setText(extractor.getTextFromPage(page));
                llPages.addView(tvPage);
            }
            reader.close();
        } catch (IOException e) {
            // Pages added before a read failure stay on screen above the error crouton.
            Util.showCrouton(getActivity(), getString(R.string.msg_pdf_error));
        }
        return view;
    }
}
