package com.bralefen.main.message.aiexplaindream;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/** The dream-reading page's data: the prompts offered as tips and a line of knowledge shown while it loads. */
public class AIDreamBean extends BaseBean {
    public List<String> prompt;
    public String knowledge;
}
