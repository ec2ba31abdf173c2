/*
 * Builds agreement prompts for a TextView. Caller text is joined with agreement link labels taken
 * from string resources, each piece's offsets are found with indexOf, and ClickableSpans are
 * attached that either open an H5 page through JumpUtils.H5Inner or forward the tap to a caller
 * listener. Each public method picks one of two layouts from
 * PreferenceManagerLite.isUidRegisterInspectionSwitch(): with the switch on, only the R.string.a0k
 * link is shown; otherwise an R.string.cz1 link handled by
 * AgreementClickableSpan$RegAgreementTextClick is added as well. Every method then sets
 * LinkMovementMethod and a transparent highlight color on the TextView.
 */
package com.bralefen.user;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bralefen.base.BaseApplication;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * Stateless helper whose static methods write only to the TextView passed in.
 */
public class AgreementTextUtils {
    /**
     * Shows str followed by the agreement link or links, with str itself as plain, untappable
     * text. Returns without doing anything when textView is null.
     */
    public static void setAgreementText(Activity activity, TextView textView, String str, @ColorInt int i) {
        if (textView == null) {
            return;
        }
        StringBuilder localBuilder1 = new StringBuilder();
        // Switch on: the text is str plus the a0k label, with one link. Switch off: str, then the
        // cz1 label, then the a0k label, giving two adjacent links.
        if (PreferenceManagerLite.isUidRegisterInspectionSwitch()) {
            String newString3 = StringUtils.getString(R.string.a0k);
            String content3 = localBuilder1.append(str).append(newString3).toString();
            // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the spans are
            // drawn but cannot be tapped.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder localSpannableStringBuilder3 = new SpannableStringBuilder(content3);
            // indexOf returns the first match, so if str already contains the label text, the span
            // lands on that earlier copy rather than on the appended one.
            int start = content3.indexOf(newString3);

            // The override of updateDrawState does not call super, so the span gets color i but
            // none of the default ClickableSpan underline.
            localSpannableStringBuilder3.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.withUrl(H5UrlConstants.AGREEMENT_URL);
                    inner.setFlag(false);
                    inner.start();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(i);
                }
            }, start, start + newString3.length(), 33);
            textView.setText(localSpannableStringBuilder3);
            // A transparent highlight hides the background that LinkMovementMethod draws behind a
            // pressed link.
            textView.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));
        } else {
            String newString1 = StringUtils.getString(R.string.cz1);
            String newString2 = StringUtils.getString(R.string.a0k);
            String content1 = localBuilder1.append(str).append(newString1).append(newString2).toString();
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder localSpannableStringBuilder1 = new SpannableStringBuilder(content1);
            // Example: a str of 8 characters, a cz1 label of 6 and an a0k label of 4 give start1
            // 8, end 14, start2 14 and end2 18.
            int start1 = content1.indexOf(newString1);
            int end = start1 + newString1.length();
            int start2 = content1.indexOf(newString2);
            // end2 is counted from end because the a0k label is appended directly after the cz1
            // label, so end is where that label begins in the built text.
            int end2 = end + newString2.length();
            // The cz1 label opens the registration agreement and takes color i only while activity
            // is still reachable through the span's weak reference.
            AgreementClickableSpan$RegAgreementTextClick clickableSpan1 = new AgreementClickableSpan$RegAgreementTextClick(activity, i);
            localSpannableStringBuilder1.setSpan(clickableSpan1, start1, end, 33);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.withUrl(H5UrlConstants.AGREEMENT_URL);
                    inner.setFlag(false);
                    inner.start();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(i);
                }
            };
            localSpannableStringBuilder1.setSpan(clickableSpan2, start2, end2, 33);
            textView.setText(localSpannableStringBuilder1);
            textView.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Convenience entry that uses the R.string.cy8 resource as the leading text.
     */
    public static void setRegAgreement(Activity activity, TextView textView, @ColorInt int color) {
        setAgreementText(activity, textView, StringUtils.getString(R.string.cy8), color);
    }

    /**
     * Builds hintStartStr, the agreement label or labels, separators, linkText1 and hintEndStr.
     * The hint parts and separators are tappable in hintColorInt and call listener, which is
     * skipped when null. The agreement labels and linkText1 are bold in linkColorInt and open H5
     * pages, with linkText1 opening str2.
     */
    public static void setAgreementTextWithExtraLinks(final Activity activity, TextView textView, String hintStartStr, final String hintEndStr, @ColorInt int hintColorInt,
                                                      @ColorInt int linkColorInt, String linkText1, final String str2, final View.OnClickListener listener) {
        if (textView == null) {
            return;
        }
        StringBuilder localBuilder1 = new StringBuilder();
        // Switch on layout: hintStart, the a0k label, one separator character, linkText1, then
        // hintEnd.
        if (PreferenceManagerLite.isUidRegisterInspectionSwitch()) {
            String agreeTextStr = StringUtils.getString(R.string.a0k);
            String content1 = localBuilder1.append(hintStartStr).append(agreeTextStr).append("\u548c").append(linkText1).append(hintEndStr).toString();
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder localSpannableStringBuilder1 = new SpannableStringBuilder(content1);
            // Example: hintStart of 3 characters, an a0k label of 4 and a linkText1 of 5 give
            // start1 3, end 7, separator 7..8, start3 8, end3 13, with hintEnd starting at 13.
            int start1 = content1.indexOf(agreeTextStr);
            int end = start1 + agreeTextStr.length();
            int start3 = content1.indexOf(linkText1);
            int end3 = start3 + linkText1.length();
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(hintColorInt);
                }
            };
            // The prefix span covers 0..hintStartStr.length(), so hintStartStr must not be null
            // because its length is read here.
            localSpannableStringBuilder1.setSpan(clickableSpan1, 0, hintStartStr.length(), 33);
            // An empty or null hintEndStr gets no span, since it would cover no characters.
            if (!TextUtils.isEmpty(hintEndStr)) {
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setColor(hintColorInt);
                    }
                };
                // The end text follows the extra link directly
                localSpannableStringBuilder1.setSpan(clickableSpan2, end3, end3 + hintEndStr.length(), 33);
            }
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(hintColorInt);
                }
            };
            // The range end..end+1 is the single separator character between the agreement label
            // and linkText1, so the separator also forwards taps to listener in the hint color.
            localSpannableStringBuilder1.setSpan(clickableSpan3, end, end + 1, 33);
            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.withUrl(H5UrlConstants.AGREEMENT_URL);
                    inner.setFlag(false);
                    inner.start();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(linkColorInt);
                }
            };
            // The clickable span sets the color and tap target, while the StyleSpan on the same
            // range only changes the font weight.
            localSpannableStringBuilder1.setSpan(clickableSpan4, start1, end, 33);
            localSpannableStringBuilder1.setSpan(new StyleSpan(Typeface.BOLD), start1, end, 33);
            ClickableSpan clickableSpan5 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // str2 is captured as linkText1's URL, which is why it is a final parameter
                    // readable from the anonymous class.
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.withUrl(str2);
                    inner.setFlag(false);
                    inner.start();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(linkColorInt);
                }
            };
            localSpannableStringBuilder1.setSpan(clickableSpan5, start3, end3, 33);
            localSpannableStringBuilder1.setSpan(new StyleSpan(Typeface.BOLD), start3, end3, 33);
            textView.setText(localSpannableStringBuilder1);
            textView.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));
        } else {
            // Switch off layout: hintStart, the a0k label, the first separator, the cz1 label, the
            // second separator, linkText1, then hintEnd.
            String newString1 = StringUtils.getString(R.string.a0k);
            String newString2 = StringUtils.getString(R.string.cz1);
            String content2 = localBuilder1.append(hintStartStr).append(newString1).append("\u3001").append(newString2).append("\u548c").append(linkText1).append(hintEndStr).toString();
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder localSpannableStringBuilder2 = new SpannableStringBuilder(content2);
            int start1 = content2.indexOf(newString1);
            int end = start1 + newString1.length();
            int start2 = content2.indexOf(newString2);
            int end2 = start2 + newString2.length();
            int start3 = content2.indexOf(linkText1);
            int end3 = start3 + linkText1.length();
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(hintColorInt);
                }
            };
            // Every span added in this branch targets a fixed range, so later setSpan calls do not
            // move earlier ones; ordering only matters where ranges overlap, as with the bold
            // spans.
            localSpannableStringBuilder2.setSpan(clickableSpan1, 0, hintStartStr.length(), 33);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(hintColorInt);
                }
            };
            // end..end+1 is the first separator and end2..end2+1 is the second; both are covered
            // so that every non-link character forwards taps to listener.
            localSpannableStringBuilder2.setSpan(clickableSpan2, end, end + 1, 33);
            // Unlike the switch-on branch, the cz1 link uses
            // AgreementClickableSpan$RegAgreementTextClick, so its tap and color depend on
            // activity still being reachable.
            AgreementClickableSpan$RegAgreementTextClick clickableSpan3 = new AgreementClickableSpan$RegAgreementTextClick(activity, linkColorInt);
            localSpannableStringBuilder2.setSpan(clickableSpan3, start2, end2, 33);
            localSpannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), start2, end2, 33);
            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.withUrl(H5UrlConstants.AGREEMENT_URL);
                    inner.setFlag(false);
                    inner.start();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(linkColorInt);
                }
            };
            localSpannableStringBuilder2.setSpan(clickableSpan4, start1, end, 33);
            localSpannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), start1, end, 33);
            ClickableSpan clickableSpan5 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(hintColorInt);
                }
            };
            localSpannableStringBuilder2.setSpan(clickableSpan5, end2, end2 + 1, 33);
            if (!TextUtils.isEmpty(hintEndStr)) {
                // Here the hint end range comes from indexOf over the whole text rather than from
                // end3, so it lands on the first occurrence of hintEndStr anywhere in content2.
                int startIndex = content2.indexOf(hintEndStr);
                int endIndex = startIndex + hintEndStr.length();
                ClickableSpan clickableSpan6 = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setColor(hintColorInt);
                    }
                };
                localSpannableStringBuilder2.setSpan(clickableSpan6, startIndex, endIndex, 33);
            }
            ClickableSpan clickableSpan7 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.withUrl(str2);
                    inner.setFlag(false);
                    inner.start();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(linkColorInt);
                }
            };
            localSpannableStringBuilder2.setSpan(clickableSpan7, start3, end3, 33);
            localSpannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), start3, end3, 33);
            textView.setText(localSpannableStringBuilder2);
            textView.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Variant without an extra link: hintStartStr, the agreement label or labels, then str2.
     * hintStartStr and str2 forward to listener in hintColorInt, while the labels open agreement
     * pages in bold linkColorInt.
     */
    public static void setAgreementTextWithClick(Activity activity, TextView textView, String hintStartStr, String str2, final int hintColorInt, int linkColorInt, final View.OnClickListener listener) {
        if (textView == null) {
            return;
        }
        StringBuilder localBuilder1 = new StringBuilder();
        if (PreferenceManagerLite.isUidRegisterInspectionSwitch()) {
            String agreeTextStr = StringUtils.getString(R.string.a0k);
            // Switch on: str2 follows the a0k label directly, so its span runs from end to end +
            // str2.length(). Example: a hintStart of 2 and a label of 4 put str2 at 6.
            String content1 = localBuilder1.append(hintStartStr).append(agreeTextStr).append(str2).toString();
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder localSpannableStringBuilder1 = new SpannableStringBuilder(content1);
            int start1 = content1.indexOf(agreeTextStr);
            int end = start1 + agreeTextStr.length();
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(hintColorInt);
                }
            };
            // The prefix range starts at 0 and does not depend on indexOf, so it stays correct
            // even if the label text also appears inside hintStartStr.
            localSpannableStringBuilder1.setSpan(clickableSpan1, 0, hintStartStr.length(), 33);
            if (!TextUtils.isEmpty(str2)) {
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setColor(hintColorInt);
                    }
                };
                localSpannableStringBuilder1.setSpan(clickableSpan2, end, str2.length() + end, 33);
            }
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.withUrl(H5UrlConstants.AGREEMENT_URL);
                    inner.setFlag(false);
                    inner.start();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(linkColorInt);
                }
            };
            localSpannableStringBuilder1.setSpan(clickableSpan3, start1, end, 33);
            localSpannableStringBuilder1.setSpan(new StyleSpan(Typeface.BOLD), start1, end, 33);
            textView.setText(localSpannableStringBuilder1);
            textView.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));
        } else {
            String newString1 = StringUtils.getString(R.string.a0k);
            String newString2 = StringUtils.getString(R.string.cz1);
            // Switch off: hintStart, the a0k label, one separator, the cz1 label, then str2.
            // Example: lengths 2, 4 and 4 give start1 2, end 6, separator 6..7, start2 7, end2 11,
            // with str2 starting at 11.
            String content2 = localBuilder1.append(hintStartStr).append(newString1).append("\u548c").append(newString2).append(str2).toString();
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder localSpannableStringBuilder2 = new SpannableStringBuilder(content2);
            int start1 = content2.indexOf(newString1);
            int end = start1 + newString1.length();
            int start2 = content2.indexOf(newString2);
            int end2 = start2 + newString2.length();

            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(hintColorInt);
                }
            };
            localSpannableStringBuilder2.setSpan(clickableSpan1, 0, hintStartStr.length(), 33);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(hintColorInt);
                }
            };
            // Covers the one separator between the two agreement labels, so a tap on it reaches
            // listener rather than falling through as plain text.
            localSpannableStringBuilder2.setSpan(clickableSpan2, end, end + 1, 33);
            AgreementClickableSpan$RegAgreementTextClick clickableSpan3 = new AgreementClickableSpan$RegAgreementTextClick(activity, linkColorInt);
            localSpannableStringBuilder2.setSpan(clickableSpan3, start2, end2, 33);
            localSpannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), start2, end2, 33);
            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.withUrl(H5UrlConstants.AGREEMENT_URL);
                    inner.setFlag(false);
                    inner.start();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(linkColorInt);
                }
            };
            localSpannableStringBuilder2.setSpan(clickableSpan4, start1, end, 33);
            localSpannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), start1, end, 33);
            if (!TextUtils.isEmpty(str2)) {
                // str2 is found with indexOf, so its span sits on the first place str2 occurs in
                // content2.
                int startIndex = content2.indexOf(str2);
                int endIndex = startIndex + str2.length();
                ClickableSpan clickableSpan5 = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setColor(hintColorInt);
                    }
                };
                localSpannableStringBuilder2.setSpan(clickableSpan5, startIndex, endIndex, 33);
            }
            textView.setText(localSpannableStringBuilder2);
            textView.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));
        }
    }
}
