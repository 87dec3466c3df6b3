package com.cn.talvelor.pinyin;

public final class R {

    public static final class color {
        public static final int ChattingSenderTextColor = 2131099698;
        public static final int ConversationVoiceTextColor = 2131099699;
        public static final int account_info_email_warn_color = 2131099753;
        public static final int add_btn_text_color = 2131099712;
        public static final int add_state_color_added = 2131099710;
        public static final int add_state_color_waiting = 2131099711;
        public static final int black = 2131099682;
        public static final int blue = 2131099684;
        public static final int chat_card_seperator_color = 2131099737;
        public static final int chatting_bg_purecolor = 2131099705;
        public static final int conatct_info_summary_color = 2131099696;
        public static final int conatct_info_weibo_link_color = 2131099695;
        public static final int dark_bg_color = 2131099694;
        public static final int darkgrey = 2131099687;
        public static final int default_background_color = 2131099736;
        public static final int general_background_color = 2131099739;
        public static final int general_sub_background_color = 2131099740;
        public static final int grey = 2131099686;
        public static final int half_alpha_black = 2131099683;
        public static final int invite_btn_text_color = 2131099713;
        public static final int light_grey = 2131099690;
        public static final int lightgrey = 2131099689;
        public static final int lightransparent = 2131099692;
        public static final int mass_send_message_title = 2131099750;
        public static final int media_explorer_bg_color = 2131099738;
        public static final int navpage = 2131099693;
        public static final int network_diagnose_bg = 2131099754;
        public static final int network_diagnose_hint = 2131099755;
        public static final int network_diagnose_status = 2131099756;
        public static final int plugin_mail_grey = 2131099706;
        public static final int plugin_readerapp_header_color_news = 2131099708;
        public static final int plugin_readerapp_header_color_weibo = 2131099709;
        public static final int possible_result_points = 2131099649;
        public static final int qrcode_info_text_gb_white = 2131099697;
        public static final int readerapp_item_content_color = 2131099733;
        public static final int readerapp_item_date_color = 2131099732;
        public static final int readerapp_item_divider_color = 2131099735;
        public static final int readerapp_item_time_color = 2131099734;
        public static final int red = 2131099685;
        public static final int result_view = 2131099650;
        public static final int semitransparent = 2131099691;
        public static final int shake_info_text = 2131099704;
        public static final int shake_share_tip = 2131099702;
        public static final int shake_tran_img_bg = 2131099700;
        public static final int shake_tran_img_listitem_gb = 2131099703;
        public static final int shake_tran_img_tip = 2131099701;
        public static final int sns_artist_background = 2131099731;
        public static final int sns_artist_bg = 2131099725;
        public static final int sns_artist_desc = 2131099730;
        public static final int sns_bg_color = 2131099724;
        public static final int sns_black_list_grey = 2131099707;
        public static final int sns_comment_color = 2131099723;
        public static final int sns_detail_normal_bg = 2131099729;
        public static final int sns_detail_pressed_bg = 2131099728;
        public static final int sns_dialog_transparent = 2131099741;
        public static final int sns_like_color = 2131099727;
        public static final int sns_line = 2131099718;
        public static final int sns_link_bg_color = 2131099717;
        public static final int sns_link_color = 2131099716;
        public static final int sns_loading_img = 2131099714;
        public static final int sns_sign = 2131099726;
        public static final int sns_upload_dialog_transparent = 2131099742;
        public static final int sns_upload_text_normal = 2131099719;
        public static final int sns_upload_text_select = 2131099720;
        public static final int sns_upload_word_color = 2131099722;
        public static final int sns_word_color = 2131099721;
        public static final int toasterro = 2131099688;
        public static final int transparent = 2131099648;
        public static final int viewfinder_frame = 2131099651;
        public static final int viewfinder_laser = 2131099652;
        public static final int viewfinder_mask = 2131099653;
        public static final int voice_search_bar_bg_color = 2131099751;
        public static final int voice_search_tip_color = 2131099752;
        public static final int voip_invite_message_color = 2131099745;
        public static final int voip_talk_bg_color = 2131099748;
        public static final int voip_tip_bg_color = 2131099747;
        public static final int voip_tip_color = 2131099746;
        public static final int voip_translucent_background = 2131099743;
        public static final int voip_voice_bg_color = 2131099744;
        public static final int web_wei_xin_login_bg_color = 2131099749;
        public static final int white = 2131099681;
        public static final int with_username = 2131099715;
    }

    public static final class drawable {
        public static final int contact_list_icon = 2130837688;
        public static final int dialog_assort = 2130837735;
        public static final int mm_listitem = 2130838094;
        public static final int mm_listitem_grey_normal = 2130838095;
        public static final int mm_listitem_normal = 2130838096;
        public static final int mm_listitem_pressed = 2130838097;
        public static final int mm_listitem_simple = 2130838098;
        public static final int voice_rcd_btn_pressed_py = 2130838577;
    }

    public static final class id {
        public static final int date = 2131165745;
        public static final int head = 2131165274;
        public static final int head_layout = 2131165743;
        public static final int message = 2131165746;
        public static final int content = 2131165747;
        public static final int name = 2131165744;
        public static final int assort = 2131165939;
        public static final int elist = 2131165938;
    }

    public static final class layout {
        public static final int adapter_chat = 2130903128;
        public static final int alert_dialog_menu_layout = 2130903129;
        public static final int list_group_item = 2130903280;
        public static final int main = 2130903283;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int hello = 2131230841;
    }
}
