var rootPath = "{#rootpath}";
function showImage(src) {
    if (window.imagestool) {
        window.imagestool.showimages(src);
    }
}
